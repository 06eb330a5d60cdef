/*
 * Tests the news list and detail as a guest coming from the entry screen. The first page loads ten
 * news plus a loading row, and scrolling to that row fetches the rest. Tapping a news opens its
 * detail with the server's title, header, date and body.
 */
package com.belderex.ais.ui.activities

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.ui.activities.news.NewsActivity
import com.belderex.ais.ui.activities.news_detail.NewsDetailActivity
import com.belderex.ais.util.Constants
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.GregorianCalendar

class NewsActivityTest : ServerTest() {

    /** Opens the news list as a guest from the choice screen. */
    private fun openNewsAsGuest(): NewsActivity {
        val choice = Robolectric.buildActivity(ChoiceEnterActivity::class.java).setup().get()
        choice.findViewById<TextView>(R.id.guestTextView).performClick()
        return Robolectric.buildActivity(NewsActivity::class.java, shadowOf(choice).nextStartedActivity).setup().get()
    }

    /**
     * The row must have a bound holder, so it is scrolled into view first, or !! throws.
     */
    private fun RecyclerView.headerAt(position: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.headerTextView).text.toString()

    @Test
    fun firstPageThenNextPageAtTheEnd() {
        val list = openNewsAsGuest().findViewById<RecyclerView>(R.id.newsRecyclerView)
        // ten news, newest first, and the loading row
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals("Старт грантового конкурса", list.headerAt(0))

        // as on a device, the next page's answer arrives on the main looper after the loading row is bound
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // Index 10 is the loading row. Binding it asks for the next page, whose answer is posted
        // to the main looper and delivered by idle.
        list.scrollToPosition(10)
        idle()

        // the last three news; the loading row is gone
        assertEquals(13, list.adapter!!.itemCount)
        // Row 12 is scrolled into view so that headerAt finds its holder.
        list.scrollToPosition(12)
        idle()
        assertEquals("Летние экспедиции", list.headerAt(12))
    }

    @Test
    fun tappedNewsOpensItsDetail() {
        val news = openNewsAsGuest()
        // Row 1 is the second news. Its detail is built from the intent the tap started.
        news.findViewById<RecyclerView>(R.id.newsRecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, shadowOf(news).nextStartedActivity).setup().get()

        assertEquals("Итоги «Вектора»", detail.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Итоги форума «Вектор»", detail.findViewById<TextView>(R.id.headerTextView).text.toString())
        // Month 7 is August, because GregorianCalendar counts months from 0. Formatting through
        // the app's constant keeps the check tied to the app's own format.
        assertEquals(Constants.DATE_FORMAT_D_M_Y.format(GregorianCalendar(2024, 7, 28).time),
                detail.findViewById<TextView>(R.id.dateTextView).text.toString())
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.descriptionWebView)).lastLoadData.data
                .contains("<p>Победители получат наставников.</p>"))
        // A detail opened from the news list hides its bottom bar.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.bottomBar).visibility)
    }
}
