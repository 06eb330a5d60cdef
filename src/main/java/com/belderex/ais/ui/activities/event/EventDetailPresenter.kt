/*
 * Loads one event by id through apiClient and passes it to the view if one is attached.
 */
package com.belderex.ais.ui.activities.event

import com.belderex.ais.mvp.base.BasePresenterImpl

class EventDetailPresenter : BasePresenterImpl<EventDetailMvp.View>(), EventDetailMvp.Presenter{
    override fun getEventDetailInfo(eventId: Int) {
        apiClient.getEvent(eventId).invoke(onSuccess = {
            view?.showEventDetailInfo(it)
        })
    }
}
