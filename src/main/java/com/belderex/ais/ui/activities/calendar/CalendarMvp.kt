/*
 * Declares the calendar screen contract: the presenter fetches one page of events for a year and
 * month, and the view receives the items together with the needClear flag.
 */
package com.belderex.ais.ui.activities.calendar

import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.mvp.base.BaseMvp

interface CalendarMvp : BaseMvp {

    interface View : BaseMvp.View {
        fun showEvents(items: List<EventInfo>, needClear: Boolean)
    }

    interface Presenter : BaseMvp.Presenter<CalendarMvp.View> {
        fun getEvents(page: Int, perPage: Int, needProgressIndicator: Boolean = false, lang: String? = null, year: String, month: String, needClear: Boolean)
    }
}
