package com.belderex.ais.ui.activities.calendar

import com.belderex.ais.R
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.ui.base.BaseMvpActivity
import java.util.Calendar

class CalendarActivity : BaseMvpActivity<CalendarMvp.Presenter, CalendarMvp.View>(), CalendarMvp.View {

    override val layoutRes = R.layout.activity_calendar

    override fun createPresenter(): CalendarMvp.Presenter = CalendarPresenter()

    val calendar: Calendar = Calendar.getInstance()

    var page = 1

    val perPage = 10

    override fun showEvents(items: List<EventInfo>, needClear: Boolean) {
    }
}
