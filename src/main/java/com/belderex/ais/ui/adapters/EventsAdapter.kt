/*
 * Binds each event to a list row, choosing which date labels to show from the layout type that
 * Utils.getStartEndDate returns for the event's start and finish. The other fields are filled the
 * same way for every case: title, image and city.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.ActionType
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.ext.ui.load
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.list_item_event.view.*

class EventsAdapter : BaseAdapter<EventInfo>() {
    override fun getLayoutRes(viewType: Int) = R.layout.list_item_event

    // Views come through Kotlin synthetic properties on itemView, looked up by id in
    // list_item_event.
    override fun ViewHolder.bind(event: EventInfo, position: Int, viewType: Int) {
        val (eventStartEndType, dateStartEndPair) = Utils.getStartEndDate(event.eventStart, event.eventFinish, true)
        val (startDate, endDate) = dateStartEndPair

        when (eventStartEndType) {
            // For a single day, only the first end label is shown, and it holds the start date.
            ActionType.SINGLE_DAY -> {
                itemView.startDateTextView.visibility = View.GONE
                itemView.endDateTextView.visibility = View.VISIBLE
                itemView.endDateSecondTextView.visibility = View.GONE
                itemView.endDateTextView.text = startDate
            }
            // The end date moves to a second line, and the first end label is hidden.
            ActionType.NEW_LINE -> {
                itemView.endDateTextView.visibility = View.GONE
                itemView.startDateTextView.visibility = View.VISIBLE
                itemView.endDateSecondTextView.visibility = View.VISIBLE
                itemView.endDateSecondTextView.text = endDate
            }
            ActionType.NOTHING -> {
                itemView.endDateTextView.text = endDate
                itemView.startDateTextView.visibility = View.VISIBLE
                itemView.endDateTextView.visibility = View.VISIBLE
                itemView.endDateSecondTextView.visibility = View.GONE
            }
            else -> {
            }
        }

        // The start label is always filled after the when, including in the single-day case where
        // it is hidden.
        itemView.startDateTextView.text = startDate
        itemView.headerTextView.text = event.title
        itemView.eventImageView.load(event.image)
        itemView.cityTextView.text = event.city.name
    }
}
