/*
 * Tests the grant application for event 4 against the replacement server. Before each test, setup
 * signs in, creates a project through the API, opens the form from the event's detail screen and
 * makes the shared choices. Each test then adds a description or documents, or neither, and
 * submits. A complete submit stores one application. Without the required description, or without
 * the documents, nothing is stored and the activity stays open.
 */
package com.belderex.ais.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.ext.ui.intent
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.ui.activities.application_for_grant.ApplicationGrantActivity
import com.belderex.ais.ui.activities.event.EventDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

class ApplicationGrantActivityTest : ServerTest() {

    /**
     * The id the server gave the project made in setup. The stored application must refer to it.
     */
    private var projectId = 0

    private lateinit var activity: ApplicationGrantActivity

    /**
     * Signed in with a project, the grant application of the granted event 4 is opened from its
     * detail screen; nomination, project and the four documents are chosen as a user would.
     */
    @Before
    fun openGrantApplication() {
        signIn()
        // The project exists before the form opens and is expected to be row 0 of the project
        // picker chosen below. Its begin and end dates are both now.
        projectId = ApiClientProvider().value.createProject(NewProjectParams().apply { name = "Зелёный двор"; beginAt = Calendar.getInstance(); endAt = Calendar.getInstance() }).blockingGet().data.id!!
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val detail = Robolectric.buildActivity(EventDetailActivity::class.java, app.intent(EventDetailActivity::class, "eventId" to 4)).setup().get()
        detail.findViewById<View>(R.id.takePartTextView).performClick()
        activity = Robolectric.buildActivity(ApplicationGrantActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()

        // Nomination row 1 is expected to be sent as nomination_id 2.
        pick(R.id.chooseNominationEditText, 1)
        pick(R.id.chooseProjectEditText, 0)
        question(203).findViewById<View>(R.id.answerPickerEditText).performClick()
        idle()
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.localitiesRecyclerView), 1)
        question(204).findViewById<RadioGroup>(R.id.answerRadioGroup).getChildAt(1).performClick()
        // The date question is set by text, skipping its dialog.
        question(207).findViewById<EditText>(R.id.answerPickerEditText).setText("01.10.2025")
    }

    /**
     * Each document tap starts a picker for result. The test answers it with its own cache file
     * holding "scan" and the index, passing back the same request code so the activity can tell
     * which field asked.
     */
    private fun attachDocuments() {
        listOf(R.id.passportEditText, R.id.requisitesEditText, R.id.snilsEditText, R.id.innEditText).forEachIndexed { i, id ->
            activity.findViewById<View>(id).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            val file = File(activity.cacheDir, "document$i.pdf").apply { writeText("scan $i") }
            shadowOf(activity).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    /**
     * Unlike clickItem, this taps the row without forcing a layout. The dialog's list must
     * therefore already hold a holder for position after idle, or !! throws.
     */
    private fun pick(field: Int, position: Int) {
        activity.findViewById<View>(field).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.localitiesRecyclerView)
                .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The grant form's questions sit in questionsLayout, not in the questionsLinearLayout that the
     * shared question extension reads.
     */
    private fun question(id: Int) = activity.findViewById<LinearLayout>(R.id.questionsLayout).findViewWithTag<View>(id)


    @Test
    fun grantApplicationReachesServer() {
        attachDocuments()
        question(202).findViewById<EditText>(R.id.answerEditText).setText("Благоустройство двора силами жителей")
        activity.findViewById<View>(R.id.submitTextView).performClick()

        // Only one upload's content is checked; the documents are compared by their keys alone, in
        // any order.
        val stored = server.applications.single()
        assertEquals(projectId, stored["project_id"].asInt)
        assertEquals(2, stored["nomination_id"].asInt)
        assertEquals(setOf("file_passport_scan", "file_bank_account", "snils_scan", "inn_scan"), stored.getAsJsonObject("documents").keySet())
        assertTrue(server.uploads.values.any { String(it) == "scan 0" })
        val answers = stored.getAsJsonObject("answers")
        assertEquals("Благоустройство двора силами жителей", answers["202"].asString)
        assertEquals("Региональный", answers["203"].asString)
        assertEquals("Нет", answers["204"].asString)
        assertEquals("Заявка успешно отправлена", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unansweredRequiredQuestionIsMarkedAndNothingStored() {
        // Setup left question 202 empty, so the submit must stop with a toast and that question's
        // own error.
        activity.findViewById<View>(R.id.submitTextView).performClick()

        assertEquals("Заполните обязательные поля", ShadowToast.getTextOfLatestToast())
        val error = question(202).findViewById<TextView>(R.id.questionErrorTextView)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Заполните поле «Кратко опишите проект»", error.text.toString())
        assertTrue(server.applications.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun missingDocumentsShowServerErrorAndNothingStored() {
        // Everything required is answered but attachDocuments is not called, so the missing
        // documents alone must block the submit.
        question(202).findViewById<EditText>(R.id.answerEditText).setText("Благоустройство двора силами жителей")
        activity.findViewById<View>(R.id.submitTextView).performClick()

        assertEquals("Загрузите все документы", ShadowToast.getTextOfLatestToast())
        assertTrue(server.applications.isEmpty())
        assertFalse(activity.isFinishing)
    }
}
