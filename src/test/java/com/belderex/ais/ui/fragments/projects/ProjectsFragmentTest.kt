/*
 * A Robolectric test of the projects screen that CalendarActivity opens from its menu. It creates
 * one project through the API, opens the list, opens the project's export link in a browser and
 * deletes the project. It checks the started intent and the server's projects.
 */
package com.belderex.ais.ui.fragments.projects

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import com.belderex.ais.util.Constants
import com.belderex.ais.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ProjectsFragmentTest : ServerTest() {

    private fun CalendarActivity.rows(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.projectsRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list
    }

    @Test
    fun linkOpensInBrowserAndDeleteRemovesProject() {
        signIn()
        ApiClientProvider().value.createProject(NewProjectParams().apply {
            name = "Школа вожатых"
            // The dates are parsed with the app's own Utils and DATE_TIME_FORMAT, as the app would
            // build them.
            beginAt = Utils.getCalendarTime("2027-03-01", Constants.DATE_TIME_FORMAT)
            endAt = Utils.getCalendarTime("2027-06-30", Constants.DATE_TIME_FORMAT)
        }).blockingGet()
        // export_url is whatever the test server put on the stored project. The browser intent
        // below must match it exactly.
        val pdf = server.projects.single()["export_url"].asString
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse(pdf))
        // Registers an activity for this exact view intent, so package-manager queries for it find
        // a browser.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(browser,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })

        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menuProjects).performClick()
        idle()
        val row = activity.rows().getChildAt(0)
        // The project's name is shown in tasksTextView.
        assertEquals("Школа вожатых", row.findViewById<TextView>(R.id.tasksTextView).text.toString())

        row.findViewById<View>(R.id.pdfTextView).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(pdf, opened.dataString)

        row.findViewById<View>(R.id.deleteTextView).performClick()
        idle()
        assertTrue(server.projects.isEmpty())
        // rows() lays the list out again, so a count of 0 reflects the list after the delete.
        assertEquals(0, activity.rows().childCount)
    }
}
