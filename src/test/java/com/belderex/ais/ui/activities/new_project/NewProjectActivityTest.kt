/*
 * Drives the project form end to end under Robolectric. The calendar screen opens the project
 * list, and the list starts the form with an intent. The form's save sends the project to the
 * server the base class exposes, and the tests then read its stored JSON. Helpers wrap view
 * lookups and dialog filling, and each helper click idles afterwards so the screen has settled
 * before the next read. After a save the tests hand the form's result code back to the list by
 * hand and check that the list shows the stored name.
 */
package com.belderex.ais.ui.activities.new_project

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.data.models.Plan
import com.belderex.ais.data.models.Smeta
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

class NewProjectActivityTest : ServerTest() {

    /**
     * Clicking menuProjects on the set-up calendar screen brings up the project list. The calendar
     * activity itself is returned, because the list's views and the intents it starts are read
     * through it.
     */
    private fun openList() = Robolectric.buildActivity(CalendarActivity::class.java).setup().get().apply { click(R.id.menuProjects) }

    /** The form the list started, opened with the intent the list built. */
    private fun CalendarActivity.startedForm(): Pair<Intent, NewProjectActivity> {
        // Takes the intent the list queued and builds the form from that same intent, so any
        // extras the list set reach the form. The intent is also returned so the form's result can
        // be fed back to the list later.
        val started = shadowOf(this).nextStartedActivity
        return started to Robolectric.buildActivity(NewProjectActivity::class.java, started).setup().get()
    }

    private fun CalendarActivity.shownProjects(): List<String> {
        val list = findViewById<RecyclerView>(R.id.projectsRecyclerView)
        // Measuring and laying out by hand makes the RecyclerView create its row views. Only rows
        // that fit the 1000 px height become children and are counted.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Each row's title is read from its tasksTextView, in display order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tasksTextView).text.toString() }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Each click through this helper is followed by idle(), so callers read a settled screen.
        // Tests that call performClick directly call idle() themselves where they need it.
        idle()
    }

    /** Fills the latest dialog's fields (id to text) and confirms it. */
    private fun fillDialog(vararg fields: Pair<Int, String>) {
        val dialog = ShadowDialog.getLatestDialog()
        fields.forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
        // The estimate and plan dialogs both confirm through addTextView, so one helper serves
        // both.
        dialog.findViewById<View>(R.id.addTextView).performClick()
        idle()
    }

    private fun Activity.addSmeta(title: String, cost: String, quantity: String) {
        click(R.id.addSmetaTextView)
        fillDialog(R.id.denominationEditText to title, R.id.costEditText to cost, R.id.quantityEditText to quantity)
    }

    private fun Activity.addPlan(task: String, begin: String, end: String) {
        click(R.id.addPlanTextView)
        // Method and performance are fixed, so only the task and the dates vary between plan rows.
        // The dates use the same day.month.year text as the project fields.
        fillDialog(R.id.taskEditText to task, R.id.methodEditText to "Встречи", R.id.performanceEditText to "100 участников",
                R.id.implementationBeginEditText to begin, R.id.implementationEndEditText to end)
    }

    @Test
    fun newProjectWithEstimatePlanAndFileIsStored() {
        signIn()
        val list = openList()
        // createTextView on the list starts a blank form.
        list.click(R.id.createTextView)
        val (started, activity) = list.startedForm()
        activity.type(R.id.nameEditText, "Школа вожатых")
        activity.type(R.id.beginAtEditText, "01.03.2027")
        activity.type(R.id.endAtEditText, "30.06.2027")
        activity.type(R.id.grantAmountEditText, "100000")
        activity.type(R.id.coFinancingAmountEditText, "20000")

        // Storage permissions are granted before the file button is clicked, so the next started
        // activity can be taken as the file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.click(R.id.addFileTextView)
        // The file's text is a marker that is later read back from the server's uploads to show
        // the bytes went up.
        val file = File(activity.cacheDir, "smeta.pdf").apply { writeText("%PDF-1.4") }
        // Returns RESULT_OK with the file's Uri to the picker intent, as a picker app would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()

        // Estimate rows are added on the rbSmeta tab and plan rows on rbPlan, while the project
        // fields typed earlier must survive the tab switches until save.
        activity.click(R.id.rbSmeta)
        activity.addSmeta("Канцтовары", "150", "3")
        // 3000000000 × 2 = 6000000000 is past Int's 2147483647, so the row and the total must be
        // summed as Long. The total is 150 × 3 + 6000000000 = 6000000450, shown exactly.
        activity.addSmeta("Аренда зала", "3000000000", "2")
        assertEquals("6000000450 ₽", activity.findViewById<TextView>(R.id.smetaTotalTextView).text.toString())

        activity.click(R.id.rbPlan)
        activity.addPlan("Набор участников", "01.03.2027", "31.03.2027")
        activity.addPlan("Смена", "01.06.2027", "14.06.2027")

        // Save is the step that sends the project, and the form must be finishing afterwards.
        activity.click(R.id.saveTextView)

        // single() fails unless exactly one project was stored, so a double submission fails the
        // test too.
        val stored = server.projects.single()
        assertEquals("Школа вожатых", stored["name"].asString)
        // A typed date such as 01.03.2027 must reach the server as 2027-03-01.
        assertEquals("2027-03-01", stored["begin_at"].asString)
        assertEquals("2027-06-30", stored["end_at"].asString)
        assertEquals(100000, stored["grant_amount"].asInt)
        assertEquals(20000, stored["co_financing_amount"].asInt)
        // Row totals are rebuilt as cost × quantity in Long, for example 3000000000 × 2 =
        // 6000000000. This checks both the values and the row order.
        assertEquals(listOf("Канцтовары" to 450L, "Аренда зала" to 6000000000L), stored["cost_estimation"].asJsonArray.map {
            it.asJsonObject["title"].asString to it.asJsonObject["cost"].asLong * it.asJsonObject["quantity"].asLong })
        assertEquals(listOf("Набор участников" to "2027-03-01", "Смена" to "2027-06-01"), stored["implementation_plan"].asJsonArray.map {
            it.asJsonObject["task"].asString to it.asJsonObject["begin_at"].asString })
        val url = stored["additional_files"].asJsonArray.single().asJsonObject["download_url"].asString
        // The upload is looked up by the last path segment of its download URL and must hold the
        // picked file's exact text.
        assertEquals("%PDF-1.4", String(server.uploads.getValue(url.substringAfterLast('/'))))
        // The stored file name ends with the picked file's name after a hyphen.
        assertTrue(url.endsWith("-smeta.pdf"))
        assertTrue(activity.isFinishing)
        // Feeds the form's result back to the list under the original intent, as the framework
        // would when the form closes. The list must then show the new project.
        shadowOf(list).receiveResult(started, shadowOf(activity).resultCode, null)
        assertEquals(listOf("Школа вожатых"), list.shownProjects())
    }

    @Test
    fun editingShowsStoredValuesAndSavesChanges() {
        signIn()
        // The project is created through the API client instead of the form, and blockingGet waits
        // for the server, so the list opened next already has it. Its local file path gives the
        // stored file a download URL.
        ApiClientProvider().value.createProject(NewProjectParams().apply {
            name = "Школа вожатых"
            beginAt = Utils.getCalendarTime("2027-03-01", Constants.DATE_TIME_FORMAT)
            endAt = Utils.getCalendarTime("2027-06-30", Constants.DATE_TIME_FORMAT)
            grantAmount = 100000
            additionalFilesPaths = arrayListOf(AdditionalFile(localPath = File(RuntimeEnvironment.getApplication().cacheDir, "smeta.pdf").apply { writeText("%PDF-1.4") }.path))
            implementationSmeta = arrayListOf(Smeta("Канцтовары", 150, 3), Smeta("Аренда зала", 1000, 2))
            implementationPlan = arrayListOf(Plan("Смена", "Встречи", "100 участников",
                    Utils.getCalendarTime("2027-06-01", Constants.DATE_TIME_FORMAT), Utils.getCalendarTime("2027-06-14", Constants.DATE_TIME_FORMAT)))
        }).blockingGet()

        val list = openList()
        assertEquals(listOf("Школа вожатых"), list.shownProjects())
        // Tapping editTextView on the first row makes the list start the form for that project.
        list.findViewById<RecyclerView>(R.id.projectsRecyclerView).getChildAt(0).findViewById<View>(R.id.editTextView).performClick()
        val (started, activity) = list.startedForm()
        // The form fills in the stored project after setup, so idle runs before its fields are
        // read.
        idle()
        assertEquals("Школа вожатых", activity.findViewById<EditText>(R.id.nameEditText).text.toString())
        assertEquals("01.03.2027", activity.findViewById<EditText>(R.id.beginAtEditText).text.toString())
        assertEquals("100000", activity.findViewById<EditText>(R.id.grantAmountEditText).text.toString())
        // The estimate total comes from the stored rows: 150 × 3 + 1000 × 2 = 450 + 2000 = 2450.
        assertEquals("2450 ₽", activity.findViewById<TextView>(R.id.smetaTotalTextView).text.toString())
        val fileUrl = server.projects.single()["additional_files"].asJsonArray.single().asJsonObject["download_url"].asString
        // Registers an activity that handles ACTION_VIEW on the file URL, so the download click
        // has a target to resolve to.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val files = activity.findViewById<RecyclerView>(R.id.filesRecyclerView)
        // A stored file with no local path is listed by its download URL.
        assertEquals(fileUrl, files.getChildAt(0).findViewById<TextView>(R.id.fileNameTextView).text.toString())
        files.getChildAt(0).findViewById<View>(R.id.downloadView).performClick()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(fileUrl, download.dataString)

        activity.type(R.id.nameEditText, "Школа вожатых 2.0")
        activity.click(R.id.rbSmeta)
        val rows = activity.findViewById<RecyclerView>(R.id.smetaRecyclerView)
        assertEquals(2, rows.childCount)
        // Deleting the first row (450) leaves only the 1000 × 2 row, so the total drops to 2000.
        rows.getChildAt(0).findViewById<View>(R.id.deleteTextView).performClick()
        idle()
        assertEquals("2000 ₽", activity.findViewById<TextView>(R.id.smetaTotalTextView).text.toString())
        activity.click(R.id.rbProject)
        // With the end date cleared, save must stop on the form. The required-field error appears
        // and the server still holds the old name, so nothing was sent.
        activity.type(R.id.endAtEditText, "")
        activity.click(R.id.saveTextView)
        assertEquals("Поле обязательно для заполнения", activity.findViewById<TextView>(R.id.endAtErrorTextView).text.toString())
        assertEquals("Школа вожатых", server.projects.single()["name"].asString)
        // Once the date is filled back in, the same save goes through with the new name and the
        // reduced estimate.
        activity.type(R.id.endAtEditText, "30.06.2027")
        activity.click(R.id.saveTextView)

        val stored = server.projects.single()
        assertEquals("Школа вожатых 2.0", stored["name"].asString)
        assertEquals(listOf("Аренда зала"), stored["cost_estimation"].asJsonArray.map { it.asJsonObject["title"].asString })
        // The plan was not touched, so it still sends one row.
        assertEquals(1, stored["implementation_plan"].asJsonArray.size())
        shadowOf(list).receiveResult(started, shadowOf(activity).resultCode, null)
        assertEquals(listOf("Школа вожатых 2.0"), list.shownProjects())
    }

    @Test
    fun savingWithoutNameShowsServerErrorUnderName() {
        signIn()
        // Built without an intent, the form starts as a new project with empty fields.
        val activity = Robolectric.buildActivity(NewProjectActivity::class.java).setup().get()
        activity.type(R.id.grantAmountEditText, "100000")
        activity.click(R.id.saveTextView)

        val error = activity.findViewById<TextView>(R.id.nameErrorTextView)
        assertEquals(View.VISIBLE, error.visibility)
        // This text differs from the form's required-field message. It shows under the name while
        // nothing is stored and the form stays open.
        assertEquals("Введите название проекта", error.text.toString())
        assertTrue(server.projects.isEmpty())
        assertTrue(!activity.isFinishing)
    }
}
