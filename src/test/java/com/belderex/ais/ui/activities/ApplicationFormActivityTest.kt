/*
 * Tests the event application form end to end. A signed-in user opens event 1's detail screen,
 * taps take part, answers through dialogs, radio buttons, checkboxes and a file chooser, and
 * submits to the replacement server. One test checks that every answer arrives in the stored
 * application. The other checks that an empty required answer keeps the form open with the message
 * under that question.
 */
package com.belderex.ais.ui.activities

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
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
import com.belderex.ais.ext.ui.intent
import com.belderex.ais.ui.activities.application_form.ApplicationFormActivity
import com.belderex.ais.ui.activities.event.EventDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class ApplicationFormActivityTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun applyingSendsEveryAnswerWithShiftAndTrend() {
        signIn()
        val form = openForm(1)
        // The shift and locality fields open picker dialogs whose rows are tapped. The asserts
        // below expect shift id 11 and trend 2 from rows 0 and 1.
        form.findViewById<View>(R.id.shiftEditText).performClick()
        pickFromLatestDialog(0)
        form.findViewById<View>(R.id.localityEditText).performClick()
        pickFromLatestDialog(1)

        form.question(101).findViewById<EditText>(R.id.answerEditText).setText("МГУ")
        form.question(102).findViewById<EditText>(R.id.answerEditText).setText("Хочу учиться")
        form.question(103).findViewById<View>(R.id.answerPickerEditText).performClick()
        pickFromLatestDialog(1)
        form.question(104).findViewById<RadioGroup>(R.id.answerRadioGroup).getChildAt(0).performClick()
        form.question(105).findViewById<LinearLayout>(R.id.answerCheckBoxLinearLayout).apply {
            getChildAt(0).performClick()
            getChildAt(2).performClick()
        }
        form.question(107).findViewById<View>(R.id.answerPickerEditText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2030, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        form.question(106).findViewById<View>(R.id.chooseFileTextView).performClick()
        val cv = File(app.cacheDir, "cv.pdf").apply { writeText("резюме") }
        // The result goes to the very intent the form started for result, carrying a file URI of a
        // cache file. The shown name must then equal the file's name.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cv)))
        assertEquals("cv.pdf", form.question(106).findViewById<TextView>(R.id.fileNameTextView).text.toString())

        form.findViewById<View>(R.id.applyFormTextView).performClick()

        // single() fails if the click sent no application or more than one. Uploads are keyed by
        // the part of the answer's URL after "media/", which is how the file's content is checked.
        val sent = server.applications.single()
        assertEquals(11, sent["shift"].asJsonObject["id"].asInt)
        assertEquals(2, sent["trend"].asInt)
        val answers = sent["answers"].asJsonObject
        assertEquals("МГУ", answers["101"].asString)
        assertEquals("Хочу учиться", answers["102"].asString)
        assertEquals("M", answers["103"].asString)
        assertEquals("Да", answers["104"].asString)
        assertEquals(listOf("Лекции", "Командная работа"), answers["105"].asJsonArray.map { it.asString })
        assertEquals("резюме", String(server.uploads.getValue(answers["106"].asString.substringAfterLast("media/"))))
        assertEquals("15.01.2030", answers["107"].asString)
        assertEquals("Заявка успешно отправлена", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
    }

    @Test
    fun requiredQuestionLeftEmptyShowsServerErrorOnIt() {
        signIn()
        val form = openForm(1)
        form.findViewById<View>(R.id.shiftEditText).performClick()
        pickFromLatestDialog(0)

        form.findViewById<View>(R.id.applyFormTextView).performClick()

        assertTrue(server.applications.isEmpty())
        val error = form.question(101).findViewById<TextView>(R.id.questionErrorTextView)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Заполните поле «Место учёбы или работы»", error.text.toString())
        // Question 105 is also unanswered here, yet its error must stay hidden.
        assertEquals(View.GONE, form.question(105).findViewById<View>(R.id.questionErrorTextView).visibility)
        assertFalse(form.isFinishing)
    }

    /**
     * Goes through the event detail screen as a user would. The title is checked against the
     * server's event at index eventId - 1, so ids are expected to run from 1 in list order. The
     * form is then built from the intent the take-part tap started.
     */
    private fun openForm(eventId: Int): ApplicationFormActivity {
        val detail = Robolectric.buildActivity(EventDetailActivity::class.java, app.intent(EventDetailActivity::class, "eventId" to eventId)).setup().get()
        assertEquals(server.events[eventId - 1]["title"].asString, detail.findViewById<TextView>(R.id.titleTextView).text.toString())
        detail.findViewById<View>(R.id.takePartTextView).performClick()
        return Robolectric.buildActivity(ApplicationFormActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    /**
     * Idles first so that the dialog posted by the previous click exists before getLatestDialog
     * reads it.
     */
    private fun pickFromLatestDialog(position: Int) {
        idle()
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.localitiesRecyclerView), position)
    }
}

/** The view of one question of the form, by the question's id. */
fun ApplicationFormActivity.question(id: Int): View = findViewById<LinearLayout>(R.id.questionsLinearLayout).findViewWithTag(id)

/** Lays a list out as a screen would and taps one of its rows. */
fun clickItem(list: RecyclerView, position: Int) {
    // A detached RecyclerView has no size and creates no holders, so it is measured at exactly
    // 1000×5000 px and laid out. A row beyond that height still has no holder, and !! throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 5000)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
