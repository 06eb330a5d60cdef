/*
 * Shows plan entries as rows with edit and delete actions, and overlays validation messages on
 * those rows. bind fills each row, sends taps to the callbacks the owner sets, and records the row
 * view in itemViews under its position. clearErrors hides every error label in the recorded views.
 * setError only turns labels on and never hides them, so clearErrors has to run before it or
 * messages from an earlier pass stay visible.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.ImplementationPlanError
import com.belderex.ais.data.models.Plan
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.ui.base.setRow
import com.belderex.ais.util.Constants
import kotlinx.android.synthetic.main.list_item_plan.view.*

class PlanAdapter : BaseAdapter<Plan>() {

    // While null, edit taps do nothing because of the ?.invoke call.
    var editItem: ((Plan) -> Unit)? = null
    // Receives the item together with the position captured when the row was last bound.
    var deleteItem: ((Plan, Int) -> Unit)? = null
    // The bound row views by item index, so errors can later be shown by item index
    val itemViews = ArrayList<View>()

    override fun ViewHolder.bind(item: Plan, position: Int, viewType: Int) {
        // This call must come before any setError call for the row, since setError finds rows only
        // through itemViews.
        itemViews.setRow(position, itemView)
        with(itemView) {
            dateImplBeginTextView.text = Constants.DATE_FORMAT_COMMA_SHORT.format(item.startDate.time)
            dateImplEndTextView.text = Constants.DATE_FORMAT_COMMA_SHORT.format(item.endDate.time)
            tasksTextView.text = item.task
            descriptionTextView.text = item.performanceIndicators
            // The method text is put into the method_html string resource as its format argument.
            methodLabelTextView.text = context.getString(R.string.method_html, item.method)
            deleteTextView.setOnClickListener {
                deleteItem?.invoke(item, position)
            }
            editTextView.setOnClickListener {
                // Writes the bound position into the Plan object itself before handing it over, so
                // the receiver can tell which row was edited. The caller's item instance is
                // changed as a result.
                editItem?.invoke(item.apply { adapterPosition = position })
            }
        }
    }

    // Only visibility changes here. The old error text stays in the labels but is hidden.
    fun clearErrors() {
        for (itemView in itemViews) {
            with(itemView) {
                dateImplBeginErrorTextView.visibility = View.GONE
                dateImplEndErrorTextView.visibility = View.GONE
                tasksErrorTextView.visibility = View.GONE
                methodErrorTextView.visibility = View.GONE
                descriptionErrorTextView.visibility = View.GONE
            }
        }
    }

    // Each error's index is used directly into itemViews; an error for a row not bound yet is
    // skipped.
    fun setError(implementationPlan: List<BaseInnerError<ImplementationPlanError>>) {
        for (e in implementationPlan) {
            // getOrNull returns null for any index outside itemViews. For example, with rows 0 to
            // 2 recorded, an error at index 3 or at -1 is skipped.
            val row = itemViews.getOrNull(e.index) ?: continue
            // Each field follows the same pattern. A null list leaves that label unchanged, and a
            // non-null list shows only its first message.
            if (e.errors.beginAt != null) {
                row.dateImplBeginErrorTextView.apply {
                    text = e.errors.beginAt?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.endAt != null) {
                row.dateImplEndErrorTextView.apply {
                    text = e.errors.endAt?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.task != null) {
                row.tasksErrorTextView.apply {
                    text = e.errors.task?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.implementationMethod != null) {
                row.methodErrorTextView.apply {
                    text = e.errors.implementationMethod?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.effectivenessIndicators != null) {
                row.descriptionErrorTextView.apply {
                    text = e.errors.effectivenessIndicators?.first()
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_plan

}
