/*
 * Shows estimate lines in a list and shows validation errors on their rows. Each bind records the
 * row view in itemViews under its position, fills in the title, count and total, and wires the
 * delete and edit clicks to callbacks that the screen assigns. clearErrors and setError work only
 * on those recorded views, so errors can appear only on rows that have already been bound.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.EstimateItemError
import com.belderex.ais.data.models.Smeta
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.ui.base.setRow

class SmetaAdapter : BaseAdapter<Smeta>() {

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_smeta

    /**
     * Row views by adapter position, as last bound.
     */
    val itemViews = arrayListOf<View>()

    /**
     * Receives the item and the position it was bound at; a click does nothing while this is null.
     */
    var deleteItem: ((item: Smeta, position: Int) -> Unit)? = null

    var editItem: ((item: Smeta) -> Unit)? = null

    override fun ViewHolder.bind(item: Smeta, position: Int, viewType: Int) = with(itemView) {
        itemViews.setRow(position, itemView)
        findViewById<TextView>(R.id.titleTextView).text = item.title
        // A quantity below 2 shows just the number. Otherwise the count text also carries the unit
        // cost: quantity 3 and cost 100 are both passed to format_many_items.
        if (item.quantity < 2) {
            findViewById<TextView>(R.id.countTextView).text = item.quantity.toString()
        } else {
            findViewById<TextView>(R.id.countTextView).text =
                context.getString(R.string.format_many_items, item.quantity, item.cost).format()
        }
        // The total is quantity times cost, so 3 × 100 gives 300 for format_rub.
        findViewById<TextView>(R.id.amountTextView).text = context.getString(R.string.format_rub, item.quantity * item.cost).format()
        findViewById<TextView>(R.id.deleteTextView).setOnClickListener { deleteItem?.invoke(item, position) }
        findViewById<TextView>(R.id.editTextView).setOnClickListener {
            editItem?.let {
                // The bound position is written onto the item before the callback runs, so the
                // receiver can tell which row the item came from; this happens only when editItem
                // is set.
                item.adapterPosition = position
                it.invoke(item)
            }
        }
    }

    fun clearErrors() {
        itemViews.forEach { view ->
            view.findViewById<TextView>(R.id.titleErrorTextView).visibility = View.GONE
            view.findViewById<TextView>(R.id.countErrorTextView).visibility = View.GONE
            view.findViewById<TextView>(R.id.amountErrorTextView).visibility = View.GONE
        }
    }

    /**
     * Each error's index is used directly as an index into itemViews; an error for a row not bound
     * yet is skipped.
     */
    fun setError(costEstimation: List<BaseInnerError<EstimateItemError>>) {
        costEstimation.forEach { errorPosition ->
            val row = itemViews.getOrNull(errorPosition.index) ?: return@forEach
            errorPosition.errors.title?.let {
                val errorTextView = row.findViewById<TextView>(R.id.titleErrorTextView)
                // Only the first message in each field's list is shown.
                errorTextView.text = it.first()
                errorTextView.visibility = View.VISIBLE
            }
            errorPosition.errors.cost?.let {
                val errorTextView = row.findViewById<TextView>(R.id.countErrorTextView)
                errorTextView.text = it.first()
                errorTextView.visibility = View.VISIBLE
            }
            errorPosition.errors.quantity?.let {
                val errorTextView = row.findViewById<TextView>(R.id.amountErrorTextView)
                errorTextView.text = it.first()
                errorTextView.visibility = View.VISIBLE
            }
        }
    }
}
