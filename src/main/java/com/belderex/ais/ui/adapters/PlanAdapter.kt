package com.belderex.ais.ui.adapters

import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.ImplementationPlanError
import com.belderex.ais.data.models.Plan
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Constants
import kotlinx.android.synthetic.main.list_item_plan.view.*

class PlanAdapter : BaseAdapter<Plan>() {

    var editItem: ((Plan) -> Unit)? = null
    var deleteItem: ((Plan, Int) -> Unit)? = null
    // Every bound item view, so errors can later be shown by item index
    val itemViews = ArrayList<View>()

    override fun ViewHolder.bind(item: Plan, position: Int, viewType: Int) {
        // A view is added on every bind, so recycled views appear more than once and the list can
        // hold more entries than items.
        itemViews.add(itemView)
        with(itemView) {
            dateImplBeginTextView.text = Constants.DATE_FORMAT_COMMA_SHORT.format(item.startDate.time)
            dateImplEndTextView.text = Constants.DATE_FORMAT_COMMA_SHORT.format(item.endDate.time)
            tasksTextView.text = item.task
            descriptionTextView.text = item.performanceIndicators
            methodLabelTextView.text = String.format(context.getString(R.string.method_html, item.method))
            deleteTextView.setOnClickListener {
                // The position is captured at bind time, so it can be stale after items shift
                // without a rebind.
                deleteItem?.invoke(item, position)
            }
            editTextView.setOnClickListener {
                // The item itself is mutated to carry its bound position before being handed to
                // the edit callback.
                editItem?.invoke(item.apply { adapterPosition = position })
            }
        }
    }

    // Only hides the error views; stored texts are left and get overwritten by the next setError.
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

    // Each error's index is used directly into itemViews, so it must be the position of a view
    // that has been bound.
    fun setError(implementationPlan: List<BaseInnerError<ImplementationPlanError>>) {
        for (e in implementationPlan) {
            if (e.errors.beginAt != null) {
                itemViews[e.index].dateImplBeginErrorTextView.apply {
                    // Only the first message of each field's list is shown.
                    text = e.errors.beginAt?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.endAt != null) {
                itemViews[e.index].dateImplEndErrorTextView.apply {
                    text = e.errors.endAt?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.task != null) {
                itemViews[e.index].tasksErrorTextView.apply {
                    text = e.errors.task?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.implementationMethod != null) {
                itemViews[e.index].methodErrorTextView.apply {
                    text = e.errors.implementationMethod?.first()
                    visibility = View.VISIBLE
                }
            }
            if (e.errors.effectivenessIndicators != null) {
                itemViews[e.index].descriptionErrorTextView.apply {
                    text = e.errors.effectivenessIndicators?.first()
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_plan

}
