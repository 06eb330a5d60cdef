/*
 * Shows each shift as a single line in the list_item_locality layout: its name followed by a
 * start-end date range from Utils.getStartEndDate.
 */
package com.belderex.ais.ui.adapters

import com.belderex.ais.R
import com.belderex.ais.data.models.Shift
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.list_item_locality.view.*

class ShiftsAdapter : BaseAdapter<Shift>() {

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_locality

    override fun ViewHolder.bind(shift: Shift, position: Int, viewType: Int) {
        with(itemView) {
            // Only the second component holds the formatted start and end dates
            val (_, dates) = Utils.getStartEndDate(shift.beginDate, shift.endDate, true)
            val start = dates.first
            val end = dates.second
            // For a shift named "A" whose formatted dates are S and E, the text reads "A S-E".
            localityTextView.text = "${shift.name} $start-$end"
        }
    }

}
