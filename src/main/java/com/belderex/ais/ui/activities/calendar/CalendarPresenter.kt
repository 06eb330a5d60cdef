/*
 * Fetches one page of events for a year and month through apiClient, then hands the returned items
 * and the unchanged needClear flag to the view if one is attached.
 */
package com.belderex.ais.ui.activities.calendar

import com.belderex.ais.mvp.base.BasePresenterImpl

class CalendarPresenter : BasePresenterImpl<CalendarMvp.View>(), CalendarMvp.Presenter {
    override fun getEvents(page: Int, perPage: Int, needProgressIndicator: Boolean, lang: String?, year: String, month: String, needClear: Boolean) {
        apiClient.getEvents(page, perPage, lang, year, month).invoke(needProgressIndicator, onSuccess = {
            view?.showEvents(it.items, needClear)
        })
    }
}
