/*
 * Shows each Item as a checkbox row labelled with its name and ticked from item.isChecked. A tap
 * stores the new state in the item after a short delay and rebinds that position, while
 * setCheckedItemsById ticks items by id and redraws the whole list.
 */
package com.belderex.ais.ui.adapters

import com.belderex.ais.R
import com.belderex.ais.data.models.Item
import com.belderex.ais.ext.ui.postView
import com.belderex.ais.ui.base.BaseAdapter
import kotlinx.android.synthetic.main.list_item_activity.view.*

class ActivityAdapter : BaseAdapter<Item>() {

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.list_item_activity
    }

    override fun ViewHolder.bind(item: Item, position: Int, viewType: Int) {
        itemView.apply {
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                postView(100) {
                    item.isChecked = isChecked
                    setItem(item, position)
                }
            }
            checkBox.text = item.name
            checkBox.isChecked = item.isChecked
        }
    }

    fun setCheckedItemsById(list: ArrayList<Item>?) {
        this.items.forEach { item ->
            list?.forEach {
                // This only ever sets true, so items absent from the list keep whatever state they
                // had.
                if (it.id == item.id) item.isChecked = true
            }
        }
        notifyDataSetChanged()
    }

}
