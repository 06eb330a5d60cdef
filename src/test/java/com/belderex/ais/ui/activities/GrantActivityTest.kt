/*
 * Tests the contest documents on the grants list. A guest reaches the list from the news screen's
 * bar, opens the first grant's links and taps the first one, which must start a viewer for the
 * bundled PDF.
 */
package com.belderex.ais.ui.activities

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.grantedPublicDownloads
import com.belderex.ais.ui.activities.grant.GrantActivity
import com.belderex.ais.ui.activities.news.NewsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GrantActivityTest : ServerTest() {

    @Test
    fun contestDocumentWithPermissionSharesPdfWithViewer() {
        grantedPublicDownloads()
        // a guest reaches the grants from the news screen's bar
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        news.findViewById<View>(R.id.rbGrants).performClick()
        val grants = Robolectric.buildActivity(GrantActivity::class.java, shadowOf(news).nextStartedActivity).setup().get()
        val list = grants.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, list.adapter!!.itemCount)

        // The tap on the first row's image must make its links available. idle runs what the tap
        // posted, and the holder is fetched again in case the row was rebound.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.circleImageView).performClick()
        idle()
        val links = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.layoutLinks)
        assertEquals(grants.getString(R.string.event_help_link1), (links.getChildAt(0) as TextView).text.toString())
        // The first link's text is the first help-link string, tying the tapped link to the raw
        // resource checked below.
        links.getChildAt(0).performClick()

        val viewer = shadowOf(grants).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The content must equal that raw resource byte for byte.
        val expected = grants.resources.openRawResource(R.raw.vkmp_1).use { it.readBytes() }
        assertArrayEquals(expected, grants.contentResolver.openInputStream(viewer.data!!)!!.use { it.readBytes() })
    }
}
