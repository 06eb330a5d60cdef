/*
 * Robolectric tests of the portfolio screen that CalendarActivity opens from its menu, checked
 * against the test server's portfolio and uploads. openPortfolio builds the activity,
 * openAddDialog opens the add dialog through createTextView and returns the latest dialog, and
 * addLink fills and sends that dialog. They have to be called in that order. shownNames lays the
 * RecyclerView out and reads each row's resource text. The tests cover adding a link, adding a
 * file returned by a picker, a link the server rejects, and deleting.
 */
package com.belderex.ais.ui.fragments.portfolio

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class PortfolioFragmentTest : ServerTest() {

    private fun openPortfolio(): CalendarActivity {
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menuPortfolio).performClick()
        idle()
        return activity
    }

    private fun CalendarActivity.openAddDialog(): Dialog {
        findViewById<View>(R.id.createTextView).performClick()
        idle()
        // The latest dialog is the one the click just opened, so the click and idle() must come
        // before this call.
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.addLink(url: String) {
        // The arrow is clicked before the link is typed, and then addTextView sends it.
        findViewById<View>(R.id.arrowDownImageView).performClick()
        findViewById<EditText>(R.id.addLinkEditText).setText(url)
        findViewById<View>(R.id.addTextView).performClick()
        idle()
    }

    private fun CalendarActivity.shownNames(): List<String> {
        val list = findViewById<RecyclerView>(R.id.portfolioRecyclerView)
        // measure(0, 0) passes UNSPECIFIED specs. layout then creates the child rows so their text
        // can be read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.resourceTextView).text.toString() }
    }

    @Test
    fun addsALinkAndAFilePickedFromStorage() {
        signIn()
        val activity = openPortfolio()
        val linkDialog = activity.openAddDialog()
        linkDialog.addLink("https://example.com/my-work")
        // A successful add closes the dialog. The malformed-link test below checks the opposite
        // case.
        assertFalse(linkDialog.isShowing)
        assertEquals("https://example.com/my-work", server.portfolio.single()["link"].asString)

        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.openAddDialog().findViewById<View>(R.id.chooseFileTextView).performClick()
        val picker = shadowOf(activity).nextStartedActivity
        val file = File(activity.cacheDir, "diploma").apply { writeText("%PDF-1.4 diploma") }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        val fileDialog = ShadowDialog.getLatestDialog()
        // The new dialog previews the chosen file. Its text starts with the file name followed by
        // a space.
        assertTrue(fileDialog.findViewById<TextView>(R.id.preview).text.startsWith("diploma "))
        fileDialog.findViewById<View>(R.id.addTextView).performClick()
        idle()

        val stored = server.portfolio.single { it["type"].asString == "file" }
        assertEquals("diploma", stored["name"].asString)
        // Exactly one upload reached the server, and its bytes are the text written to the file.
        assertEquals("%PDF-1.4 diploma", String(server.uploads.values.single()))
        // The list shows the link first and the file second, in the order they were added.
        assertEquals(listOf("https://example.com/my-work", "diploma"), activity.shownNames())
    }

    @Test
    fun malformedLinkShowsTheServersErrorInTheOpenDialog() {
        signIn()
        val dialog = openPortfolio().openAddDialog()
        dialog.addLink("не ссылка")
        // A rejected link keeps the dialog open and shows the server's message in tvError. Nothing
        // is stored.
        assertTrue(dialog.isShowing)
        assertEquals("Введите корректную ссылку", dialog.findViewById<TextView>(R.id.tvError).text.toString())
        assertTrue(server.portfolio.isEmpty())
    }

    @Test
    fun deletingAnItemRemovesIt() {
        signIn()
        // The link is added through the API before the screen opens, so the list loads with one
        // row.
        ApiClientProvider().value.addLink("https://example.com/old").blockingGet()
        val activity = openPortfolio()
        assertEquals(listOf("https://example.com/old"), activity.shownNames())
        activity.findViewById<RecyclerView>(R.id.portfolioRecyclerView).getChildAt(0)
            .findViewById<View>(R.id.deleteImageView).performClick()
        idle()
        assertTrue(server.portfolio.isEmpty())
        assertEquals(emptyList<String>(), activity.shownNames())
    }
}
