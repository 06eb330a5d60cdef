/*
 * Tests the list adapters outside any activity. Rows are shown either in a RecyclerView built on a
 * themed context and laid out by hand, or by binding one holder to several items as a recycled row
 * is. Checks cover reading data back from rows, including rows never bound, errors placed by
 * position, positions after a removal, and views reset when a holder is bound again.
 */
package com.belderex.ais.ui.adapters

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationStatus
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.Education
import com.belderex.ais.data.models.EstimateItemError
import com.belderex.ais.data.models.GrantItem
import com.belderex.ais.data.models.ImplementationPlanError
import com.belderex.ais.data.models.Lang
import com.belderex.ais.data.models.Plan
import com.belderex.ais.data.models.Smeta
import com.belderex.ais.ui.base.BaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar

/** The lists' adapters as a RecyclerView drives them: rows bound again, bound late, recycled and removed. */
@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    /**
     * The app theme is applied so row layouts inflate with their theme attributes resolved.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    private fun RecyclerView.layOut(height: Int = 5000) {
        // Exact 1000 × height specs make the list lay out rows only within that height, so a small
        // height leaves later items unbound. The looper then idles to run posted updates.
        measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, 1000, height)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown(adapter: RecyclerView.Adapter<*>, height: Int = 5000) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        layOut(height)
    }

    /**
     * !! fails the test when the position has no laid-out row.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /** One holder bound to each item in turn, as a recycled row is. */
    private fun <T> BaseAdapter<T>.boundInTurn(viewType: Int, vararg items: T): View {
        this.items = items.toMutableList()
        // The FrameLayout only serves as the parent for inflation, and the holder is never
        // attached to it.
        val holder = onCreateViewHolder(FrameLayout(context), viewType)
        items.indices.forEach { onBindViewHolder(holder, it) }
        return holder.itemView
    }

    private fun plan(task: String, method: String) = Plan(task, method, "100 участников", Calendar.getInstance(), Calendar.getInstance())

    @Test
    fun rowsBoundAgainReadBackAndMarkTheirOwnPosition() {
        // The first bound item is blank, so reading back the replaced items after a second layout
        // shows the adapter reports the new rows, not stale views.
        val educations = EducationAdapter().apply { items = mutableListOf(Education("", CommonData(-1, ""), yearEnd = null)) }
        val educationList = shown(educations)
        educations.items = mutableListOf(Education("Физика", CommonData(1, "Бакалавриат"), yearEnd = 2021),
                Education("Химия", CommonData(2, "Магистратура"), yearEnd = 2023))
        educationList.layOut()
        assertEquals(listOf("Физика", "Химия"), educations.educations.map { it.specialization })

        val smeta = SmetaAdapter().apply { items = mutableListOf(Smeta("Канцтовары", 150, 3)) }
        val smetaList = shown(smeta)
        smeta.items = mutableListOf(Smeta("Канцтовары", 150, 3), Smeta("Аренда зала", 1000, 2))
        smetaList.layOut()
        // The error names item 1, so only the second row shows a title error and row 0 stays GONE.
        smeta.setError(listOf(BaseInnerError(EstimateItemError(listOf("Слишком длинное название"), null, null), 1)))
        assertEquals(View.GONE, smetaList.row(0).findViewById<View>(R.id.titleErrorTextView).visibility)
        assertEquals(View.VISIBLE, smetaList.row(1).findViewById<View>(R.id.titleErrorTextView).visibility)
    }

    @Test
    fun rowsNotBoundYetReadBackAsGivenAndSkipTheirErrors() {
        val languages = LanguageAdapter().apply {
            items = (1..30).map { Lang("$it", CommonData(it, "Язык $it"), CommonData(1, "Средний")) }.toMutableList<Any>()
        }
        // At 300 px only the first of the 30 rows are bound, yet langs must return all 30 names in
        // order.
        shown(languages, height = 300)
        assertEquals((1..30).map { "Язык $it" }, languages.langs.map { it.language?.name })

        val plans = PlanAdapter().apply { items = (1..30).map { plan("Задача $it", "Встречи") }.toMutableList() }
        val planList = shown(plans, height = 300)
        // Errors for position 29, which has no bound row, and for position 0 are set together. The
        // unbound one must be skipped without failing, while row 0 shows its error.
        plans.setError(listOf(BaseInnerError(ImplementationPlanError(null, null, listOf("Опишите задачу"), null, null), 29),
                BaseInnerError(ImplementationPlanError(null, null, listOf("Опишите задачу"), null, null), 0)))
        assertEquals(View.VISIBLE, planList.row(0).findViewById<View>(R.id.tasksErrorTextView).visibility)
    }

    @Test
    fun removingARowBindsTheRowsBelowWithTheirNewPositions() {
        val smeta = SmetaAdapter().apply { items = mutableListOf(Smeta("Канцтовары", 150, 3), Smeta("Аренда зала", 1000, 2), Smeta("Призы", 500, 4)) }
        val list = shown(smeta)
        var edited: Smeta? = null
        smeta.editItem = { edited = it }

        // Removing the first of three items shifts the others up, so after layout row 0 shows the
        // former second item.
        smeta.removeItem(0)
        list.layOut()
        assertEquals("Аренда зала", list.row(0).findViewById<TextView>(R.id.titleTextView).text.toString())
        // The edit callback must receive the former third item with its new position 1, not its
        // old 2.
        list.row(1).findViewById<View>(R.id.editTextView).performClick()

        assertEquals("Призы", edited?.title)
        assertEquals(1, edited?.adapterPosition)
    }

    @Test
    fun aRowBoundAgainShowsOnlyItsNewItem() {
        // The expanded grant row is bound first to four categories, then to one. The second
        // category text and the fourth marker must be hidden again.
        val grant = GrantAdapter().boundInTurn(R.layout.list_item_grant_expanded,
                GrantItem("Молодёжный конкурс", arrayOf("Студенты", "Школьники", "НКО", "Волонтёры"), true, type = "PDF"),
                GrantItem("Малый грант", arrayOf("Студенты"), true, type = "DOC"))
        assertEquals(View.GONE, grant.findViewById<View>(R.id.participiansDescrCategoriesTextView2).visibility)
        assertEquals(View.GONE, grant.findViewById<View>(R.id.circleImageView4).visibility)

        fun application(status: ApplicationStatusKey) = Application(1, ApplicationStatus(status, status.title), "2026-12-01",
                canConfirm = false, canCancel = false, canAddProject = false, canEdit = false)
        // After a rejected application, the rebound in-review row must return to the primary title
        // colour and an empty start date.
        val application = ApplicationsAdapter().boundInTurn(0, application(ApplicationStatusKey.REJECTED), application(ApplicationStatusKey.IN_REVIEW))
        assertEquals(context.getColor(R.color.text_primary), application.findViewById<TextView>(R.id.titleTextView).currentTextColor)
        assertEquals("", application.findViewById<TextView>(R.id.startDateTextView).text.toString())

        val scan = File(context.cacheDir, "scan").apply { writeText("scan") }
        // A remote file with a description is followed by a local file. The row must show the
        // local file's own name and a cleared description.
        val file = ApplicationFileAdapter().boundInTurn(0, AdditionalFile("Смета", "https://example.com/smeta.pdf"), AdditionalFile(localPath = scan.path))
        assertEquals("scan", file.findViewById<TextView>(R.id.fileNameTextView).text.toString())
        assertEquals("", file.findViewById<EditText>(R.id.descriptionEditText).text.toString())
    }

    @Test
    fun aPlanMethodWithAPercentSignShowsAsTyped() {
        // The label must be the prefix followed by the method text unchanged, so a % in it shows
        // as typed.
        val row = PlanAdapter().boundInTurn(0, plan("Набор участников", "Скидка 50% на аренду"))
        assertEquals("Способ реализации: Скидка 50% на аренду", row.findViewById<TextView>(R.id.methodLabelTextView).text.toString())
    }
}
