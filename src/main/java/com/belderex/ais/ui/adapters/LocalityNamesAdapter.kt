/*
 * Shows the name of each CommonData in the locality row layout, with a single view type and no
 * click handling.
 */
package com.belderex.ais.ui.adapters

import android.widget.TextView

import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.ui.base.BaseAdapter

class LocalityNamesAdapter : BaseAdapter<CommonData>() {
    override fun getLayoutRes(viewType: Int): Int = R.layout.list_item_locality
    override fun ViewHolder.bind(commonData: CommonData, position: Int, viewType: Int) {
        val textView = itemView.findViewById<TextView>(R.id.localityTextView)
        textView.text = commonData.name
    }
}
