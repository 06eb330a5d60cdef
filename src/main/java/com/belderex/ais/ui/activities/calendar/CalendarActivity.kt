/*
 * Lists one month's events page by page and hosts optional fragments in a container. The first
 * request asks for page 1 with needClear true. Each showEvents call advances page, so
 * onLoadMoreRequested asks for the next page of the same month. The endless adapter offers more
 * while pages come back full. Activity and permission results are passed on to the fragment in the
 * container.
 */
package com.belderex.ais.ui.activities.calendar

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.belderex.ais.R
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.ext.date.getMonth
import com.belderex.ais.ext.date.getYear
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ui.adapters.EventsAdapter
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.util.Constants
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter
import kotlinx.android.synthetic.main.activity_calendar.*
import java.util.Calendar

class CalendarActivity : BaseMvpActivity<CalendarMvp.Presenter, CalendarMvp.View>(), CalendarMvp.View,
    EndlessRecyclerViewAdapter.RequestToLoadMoreListener {

    override val layoutRes = R.layout.activity_calendar

    override fun createPresenter(): CalendarMvp.Presenter = CalendarPresenter()

    /**
     * The month shown and queried. The presenter gets a 1-based month as text, so March, which
     * Calendar holds as 2, is sent as "3".
     */
    val calendar: Calendar = Calendar.getInstance()

    /**
     * The next page to request. It starts at 1 and rises with each delivered page, so after the
     * first page it is 2.
     */
    var page = 1

    val perPage = 10

    private val adapter = EventsAdapter().apply {
        onItemClick { item, _ -> viewNavigator.showEventDetail(item.id) }
    }

    /**
     * Wraps the events adapter; its progress row asks this activity for more.
     */
    private val endlessAdapter = EndlessRecyclerViewAdapter(this, adapter, this, R.layout.progress_bar, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventsRecyclerView.adapter = endlessAdapter
        statusFilterTextView.text = Constants.DATE_YEAR_FORMAT_MONTH.format(calendar.time).capitalize()
        statusFilterTextView.setOnClickListener { CalendarMonthPickerFactory(this)().show() }
        presenter?.getEvents(page, perPage, true, year = calendar.getYear().toString(), month = (calendar.getMonth() + 1).toString(), needClear = true)
        // A fragment kept across recreation, or one another screen's menu asked for.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null) fragmentContainer.visibility = View.VISIBLE
        // Shows the fragment whose class name came in the extra. A name that doesn't resolve, or
        // isn't a Fragment subclass, throws.
        intent.get<String>("fragment")?.let { viewNavigator.showFragment(Class.forName(it).asSubclass(Fragment::class.java)) }
    }

    override fun showEvents(items: List<EventInfo>, needClear: Boolean) {
        page += 1
        if (needClear) adapter.setItems(items) else adapter.addItems(items)
        // A short page, such as 7 of 10, stops further load requests. A page of exactly 10 asks
        // once more, and that request may return nothing.
        endlessAdapter.onDataReady(items.size >= perPage)
    }

    override fun onLoadMoreRequested() {
        presenter?.getEvents(page, perPage, year = calendar.getYear().toString(), month = (calendar.getMonth() + 1).toString(), needClear = false)
    }

    /**
     * The fragments start screens and ask for permissions through this activity, so their results
     * arrive here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the fragment currently in the container receives the result.
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
