/*
 * Binds each application status key to a one-row layout that shows only its title; click handling
 * comes from BaseAdapter.
 */
package com.belderex.ais.ui.adapters

import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.ui.base.BaseAdapter

class StatusAdapter : BaseAdapter<ApplicationStatusKey>() {

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_status

    override fun ViewHolder.bind(
        item: ApplicationStatusKey,
        position: Int,
        viewType: Int
    ) = with(itemView) {
        findViewById<TextView>(R.id.statusTextView).text = item.title
    }
}
