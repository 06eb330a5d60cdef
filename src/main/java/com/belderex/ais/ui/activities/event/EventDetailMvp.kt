/*
 * Declares the event detail contract: the presenter loads an event by its id, and the view
 * receives the resulting EventInfo.
 */
package com.belderex.ais.ui.activities.event

import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.mvp.base.BaseMvp

interface EventDetailMvp : BaseMvp {
    interface View : BaseMvp.View {
        fun showEventDetailInfo(eventInfo: EventInfo)
    }

    interface Presenter : BaseMvp.Presenter<EventDetailMvp.View> {
        fun getEventDetailInfo(eventId: Int)
    }
}
