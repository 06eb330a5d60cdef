/*
 * Tests the calendar screen against the replacement server for a signed-in user. It covers the
 * month label and event list, paging to the end, opening an event, switching to the next month
 * through the month dialog, and the bottom menu showing fragments in place and from another
 * screen. Expected lists are the server's own events that overlap the month, so the test follows
 * whatever dates those events hold.
 */
package com.belderex.ais.ui.activities.calendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ui.activities.event.EventDetailActivity
import com.belderex.ais.ui.activities.news.NewsActivity
import com.belderex.ais.ui.fragments.portfolio.PortfolioFragment
import com.belderex.ais.ui.fragments.profile.ProfileFragment
import com.belderex.ais.util.Constants
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.YearMonth
import java.util.Calendar

class CalendarActivityTest : ServerTest() {

    /** Titles of the server's events that fall in the month, in the server's order. */
    private fun serverTitles(month: YearMonth) = server.events
        .filter { LocalDate.parse(it["begin_date"].asString) <= month.atEndOfMonth() && LocalDate.parse(it["end_date"].asString) >= month.atDay(1) }
        .map { it["title"].asString }

    /**
     * Reads only the rows currently attached, skipping children without a header view such as a
     * loading row. It therefore sees the visible part of the list, not the whole adapter.
     */
    private fun shownTitles(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.headerTextView)?.text?.toString() }

    /**
     * A depth-first search for views of the type. A match is not searched into, and results keep
     * child order, which the destructuring below relies on for month before year.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> = (0 until childCount).map { getChildAt(it) }
        .flatMap { if (type.isInstance(it)) listOf(type.cast(it)!!) else (it as? ViewGroup)?.find(type).orEmpty() }

    @Test
    fun showsTheMonthsEventsPagesOnAndChangesMonth() {
        signIn()
        // Answers arrive on the next pass of the main looper, as on a device, so the list can ask
        // for its next page while it is being laid out.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        idle()
        val label = activity.findViewById<TextView>(R.id.statusFilterTextView)
        // The label is the current month formatted with the app's constant and capitalised, since
        // the format can give a lowercase month name.
        assertEquals(Constants.DATE_YEAR_FORMAT_MONTH.format(Calendar.getInstance().time).capitalize(), label.text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.eventsRecyclerView)
        val thisMonth = serverTitles(YearMonth.now())
        // The server is expected to hold twelve events in this month, and after paging the adapter
        // must hold them all.
        assertEquals(12, thisMonth.size)
        assertEquals(thisMonth.take(2), shownTitles(list).take(2))

        // Scrolling to the last row asks for the next page. Two idles give the answer and whatever
        // it posts a pass each, after which the adapter holds exactly the month's events.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        idle()
        assertEquals(thisMonth.size, list.adapter!!.itemCount)

        list.scrollToPosition(0)
        idle()
        list.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, detail.component?.className)
        // The id of the first shown event must reach the detail intent's extra.
        assertEquals(server.events.first { it["title"].asString == thisMonth[0] }["id"].asInt, detail.get<Int>("eventId"))

        label.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog holds two number pickers, month then year; the month picker counts from 0.
        val (monthPicker, yearPicker) = (dialog.window!!.decorView as ViewGroup).find(NumberPicker::class.java)
        val next = YearMonth.now().plusMonths(1)
        monthPicker.value = next.monthValue - 1
        yearPicker.value = next.year
        (dialog.window!!.decorView as ViewGroup).find(Button::class.java).first { it.text == "ОК" }.performClick()
        idle()
        idle()
        assertEquals(Constants.DATE_YEAR_FORMAT_MONTH.format(activity.calendar.time).capitalize(), label.text.toString())
        assertEquals(next.monthValue - 1, activity.calendar.get(Calendar.MONTH))
        assertEquals(serverTitles(next).size, list.adapter!!.itemCount)
        assertEquals(serverTitles(next).take(2), shownTitles(list).take(2))
    }

    @Test
    fun menuShowsFragmentsHereAndFromOtherScreens() {
        signIn()
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        // A menu tap on the calendar shows the profile fragment in its own container.
        calendar.findViewById<View>(R.id.menuProfile).performClick()
        idle()
        assertTrue(calendar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ProfileFragment)
        assertTrue(calendar.findViewById<View>(R.id.fragmentContainer).isShown)

        // From the news screen, a fragment's menu tap starts the calendar activity with an intent
        // that makes it show that fragment.
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        news.findViewById<View>(R.id.menuPortfolio).performClick()
        val started = shadowOf(news).nextStartedActivity
        val host = Robolectric.buildActivity(CalendarActivity::class.java, started).setup().get()
        idle()
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is PortfolioFragment)
    }
}
