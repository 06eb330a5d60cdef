/*
 * Shows each Item's name in a single locality row layout, with one view type and no click
 * handling.
 */
package com.belderex.ais.ui.adapters

import android.widget.TextView

import com.belderex.ais.R
import com.belderex.ais.data.models.Item
import com.belderex.ais.ui.base.BaseAdapter

class ItemAdapter : BaseAdapter<Item>() {
    override fun getLayoutRes(viewType: Int): Int = R.layout.list_item_locality
    override fun ViewHolder.bind(item: Item, position: Int, viewType: Int) {
        val textView = itemView.findViewById<TextView>(R.id.localityTextView)
        textView.text = item.name
    }
}
