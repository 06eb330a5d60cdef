/*
 * Robolectric tests of the applications list that CalendarActivity shows from its menu, run
 * against the test server that ServerTest provides. Each test signs in and creates its
 * applications through the app's own API client, either with applyThroughApi or a direct
 * registrationOnEvent call. Then openList builds a fresh CalendarActivity and stores it in
 * calendar, which later steps use to find started activities and fragments, so openList has to run
 * before them. Rows are read through rows, titles and text, which force a new layout on every
 * call, and the tests check both what the list shows and what the server stored.
 */
package com.belderex.ais.ui.fragments

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aminography.primecalendar.common.CalendarFactory
import com.aminography.primecalendar.common.CalendarType
import com.aminography.primedatepicker.fragment.PrimeDatePickerBottomSheet
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.ext.text.toMultipartBody
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.ui.activities.application_for_grant.ApplicationGrantActivity
import com.belderex.ais.ui.activities.application_form.ApplicationFormActivity
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import com.belderex.ais.ui.activities.clickItem
import com.belderex.ais.ui.activities.question
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.GregorianCalendar

class ApplicationsFragmentTest : ServerTest() {

    @Test
    fun statusAndDateFiltersKeepOnlyMatchingApplications() {
        signIn()
        // Two applications to different events and shifts, so the status and date filters below
        // each have something to drop.
        applyThroughApi(1, 11)
        applyThroughApi(6, 61)
        val list = openList()
        // Each row is flattened to "title|shift|status", so one assertEquals checks the order of
        // the rows and all three fields. The statuses come from the server's data, not from
        // anything the test sets.
        assertEquals(listOf("Слёт экологических отрядов|Основная смена|Одобрена", "Форум молодёжных инициатив «Вектор»|Первая смена|Рассматривается"),
                list.rows().map { row -> listOf(R.id.titleTextView, R.id.smenaTextView, R.id.statusTextView).joinToString("|") { row.text(it) } })

        list.findViewById<View>(R.id.statusFilterTextView).performClick()
        idle()
        // Position 3 of the status dialog selects "Рассматривается": the label changes to it and
        // only the matching row stays.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.statusRecyclerView), 3)
        assertEquals("Рассматривается", list.text(R.id.statusFilterTextView))
        assertEquals(listOf("Форум молодёжных инициатив «Вектор»"), list.titles())
        list.findViewById<View>(R.id.statusFilterTextView).performClick()
        idle()
        // Position 0 clears the status filter again. The final count of two rows depends on this,
        // because that count is taken after only the date filter is removed.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.statusRecyclerView), 0)

        list.findViewById<View>(R.id.dateFilterTextView).performClick()
        idle()
        // single() fails if the date click opened no sheet or more than one. pickRange in the stub
        // sheet passes the two days straight to the listener set with setOnDateSetListener and
        // dismisses the sheet, without using its date pickers.
        val picker = calendar.supportFragmentManager.fragments.filterIsInstance<PrimeDatePickerBottomSheet>().single()
        // A range from the 8th to the 12th of the current month keeps only the application whose
        // dates, as the server holds them, fall inside it.
        picker.pickRange(day(8), day(12))
        idle()
        assertEquals(listOf("Слёт экологических отрядов"), list.titles())
        list.findViewById<View>(R.id.dateFilterTextView).performClick()
        idle()
        // A second click on the date filter opens a dialog whose list reuses the
        // localitiesRecyclerView id. Position 0 drops the date filter.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.localitiesRecyclerView), 0)
        assertEquals(2, list.titles().size)
    }

    @Test
    fun confirmAndCancelChangeTheStatusShown() {
        signIn()
        val id = applyThroughApi(6, 61)
        val list = openList()

        // rows() lays the list out again on every call, so each single() sees the rows as they are
        // after the previous click.
        list.rows().single().findViewById<View>(R.id.confirmTextView).performClick()
        assertEquals("Участие подтверждено", ShadowToast.getTextOfLatestToast())
        assertEquals("Подтверждена", list.rows().single().text(R.id.statusTextView))
        list.rows().single().findViewById<View>(R.id.cancelTextView).performClick()

        // The server record is looked up by the id that applyThroughApi returned. The cancel click
        // must have stored the status key "recall", not only changed the label.
        assertEquals("recall", server.applications.single { it["id"].asInt == id }["status"].asJsonObject["key"].asString)
        assertEquals("Отозвана", list.rows().single().text(R.id.statusTextView))
    }

    @Test
    fun editingFromTheListShowsStoredAnswersAndSavesAChange() {
        signIn()
        applyThroughApi(1, 12)
        val list = openList()
        list.rows().single().findViewById<View>(R.id.editTextView).performClick()
        // The intent that the edit click started is taken from the calendar activity, and the form
        // is built from it, so the form gets the same extras the app passed.
        val form = Robolectric.buildActivity(ApplicationFormActivity::class.java, shadowOf(calendar).nextStartedActivity).setup().get()

        val study = form.question(101).findViewById<EditText>(R.id.answerEditText)
        assertEquals("МГУ", study.text.toString())
        assertEquals("M", form.question(103).findViewById<EditText>(R.id.answerPickerEditText).text.toString())
        val boxes = form.question(105).findViewById<LinearLayout>(R.id.answerCheckBoxLinearLayout)
        // The stored answer for question 105 selected one option, so exactly the first of the
        // three boxes is checked.
        assertEquals(listOf(true, false, false), (0 until boxes.childCount).map { (boxes.getChildAt(it) as CheckBox).isChecked })
        // The file answer stored on the server is a path. The form shows only the part after its
        // last '/'.
        val cv = server.applications.single()["answers"].asJsonObject["106"].asString
        assertEquals(cv.substringAfterLast('/'), form.question(106).findViewById<TextView>(R.id.fileNameTextView).text.toString())
        study.setText("СПбГУ")
        form.findViewById<View>(R.id.localityEditText).performClick()
        // Position 1 of the locality dialog shows "Наука и технологии". After saving, the server
        // holds trend 4 for it.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.localitiesRecyclerView), 1)
        assertEquals("Наука и технологии", form.findViewById<TextView>(R.id.localityEditText).text.toString())
        form.findViewById<View>(R.id.applyFormTextView).performClick()

        assertTrue(form.isFinishing)
        val answers = server.applications.single()["answers"].asJsonObject
        assertEquals("СПбГУ", answers["101"].asString)
        // The file was not picked again, so saving must send back the same stored value rather
        // than clear it.
        assertEquals(cv, answers["106"].asString)
        assertEquals(4, server.applications.single()["trend"].asInt)
        // Answers the test did not touch (104 and 105) must come back unchanged after the save.
        assertEquals("Да", answers["104"].asString)
        assertEquals(listOf("Лекции"), answers["105"].asJsonArray.map { it.asString })
    }

    @Test
    fun aProjectIsAttachedToAGrantApplicationFromTheList() {
        signIn()
        // A project is created first so the grant form has one to choose. !! throws if the
        // server's reply carries no id.
        val projectId = ApiClientProvider().value.createProject(NewProjectParams().apply { name = "Зелёный двор"; beginAt = Calendar.getInstance(); endAt = Calendar.getInstance() }).blockingGet().data.id!!
        val map = linkedMapOf<String, RequestBody>()
        mapOf("form[202]" to "Благоустройство двора", "form[203]" to "Региональный", "form[204]" to "Нет", "form[207]" to "01.10.2027")
                .forEach { (name, value) -> value.toMultipartBody(name, map) }
        // Registering to event 4 with grant questions (202 to 207) gives the list a single row
        // that opens the grant form.
        ApiClientProvider().value.registrationOnEvent(4, 41, map).blockingGet()
        openList().rows().single().findViewById<View>(R.id.applicationTextView).performClick()
        val grant = Robolectric.buildActivity(ApplicationGrantActivity::class.java, shadowOf(calendar).nextStartedActivity).setup().get()
        // Both dialogs reuse the localitiesRecyclerView id. Nomination position 1 is stored as
        // nomination_id 2, and project position 0 is the only project, created above.
        listOf(R.id.chooseNominationEditText to 1, R.id.chooseProjectEditText to 0).forEach { (field, position) ->
            grant.findViewById<View>(field).performClick()
            idle()
            clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.localitiesRecyclerView), position)
        }
        grant.findViewById<View>(R.id.submitTextView).performClick()

        assertEquals(projectId, server.applications.single()["project_id"].asInt)
        assertEquals(2, server.applications.single()["nomination_id"].asInt)
        assertTrue(grant.isFinishing)
    }

    private lateinit var calendar: CalendarActivity

    /** The applications fragment's view, shown from the calendar's menu. */
    private fun openList(): View {
        // A new activity is built on every call, so each call starts from a freshly loaded list.
        calendar = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        calendar.findViewById<View>(R.id.menuApplications).performClick()
        idle()
        return calendar.findViewById(R.id.fragmentContainer)
    }

    private fun View.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.applicationsRecyclerView)
        // A RecyclerView creates no child views until it is measured and laid out. Exact specs of
        // 1000×5000 px give it room for all the rows these tests create, and only rows that fit
        // are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.titles() = rows().map { it.text(R.id.titleTextView) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Builds the given day of the current month at hour 0 in the default time zone. Minutes and
     * seconds keep their current values, because only DAY_OF_MONTH and HOUR_OF_DAY are set. For
     * example, day(8) gives the 8th of this month at 00:mm:ss.
     */
    private fun day(dayOfMonth: Int) = CalendarFactory.newInstance(CalendarType.CIVIL).apply {
        time = GregorianCalendar().apply { set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth); set(java.util.Calendar.HOUR_OF_DAY, 0) }.time
    }

    /** Applies to an event with the default form through the app's API client; returns the application's id. */
    private fun applyThroughApi(eventId: Int, shiftId: Int): Int {
        val map = linkedMapOf<String, RequestBody>()
        // Each answer is passed to toMultipartBody together with the map under its form key.
        // "form[105][0]" is the first element of a multi-choice answer. linkedMapOf keeps the
        // parts in insertion order.
        mapOf("form[101]" to "МГУ", "form[102]" to "Хочу учиться", "form[103]" to "M", "form[104]" to "Да",
                "form[105][0]" to "Лекции", "form[107]" to "15.01.2030").forEach { (name, value) -> value.toMultipartBody(name, map) }
        // The key carries a quoted filename after the field name, so once it is placed in the
        // part's header, question 106 goes out as a PDF file named cv.pdf rather than as a text
        // field.
        map["form[106]\"; filename=\"cv.pdf\""] = RequestBody.create(MediaType.parse("application/pdf"), "резюме")
        return ApiClientProvider().value.registrationOnEvent(eventId, shiftId, map).blockingGet().data.id
    }
}
