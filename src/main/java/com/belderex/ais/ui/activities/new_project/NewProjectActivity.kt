/*
 * Form screen that creates a project or, when started with a project id, loads and edits one. It
 * spreads the form over three pages: the main fields, a cost estimate list and an implementation
 * plan list. Taps on the two lists go through small listener classes that open a dialog and hand
 * the result back to onAddSmeta, onEditSmeta, onAddPlan or onEditPlan, which update the adapter
 * and, for estimates, the shown total. On save, collectParams reads the fields and the three
 * adapters into one params object for the presenter. The presenter answers through clearErrors,
 * showErrorValue, showProject and successfulResponse.
 */
package com.belderex.ais.ui.activities.new_project

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.data.models.Plan
import com.belderex.ais.data.models.Project
import com.belderex.ais.data.models.Smeta
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.ext.text.string
import com.belderex.ais.ext.ui.chooseFromStorage
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ext.ui.showDateReleaseDialog
import com.belderex.ais.ext.ui.withPermissions
import com.belderex.ais.ui.adapters.ApplicationFileAdapter
import com.belderex.ais.ui.adapters.PlanAdapter
import com.belderex.ais.ui.adapters.SmetaAdapter
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.util.Constants
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.activity_new_project.*
import com.belderex.ais.ext.ui.initDialogProjectPlan as projectPlanDialog
import com.belderex.ais.ext.ui.initExpensesDialog as expensesDialog

/**
 * Indexes of the view flipper's children, picked by the checked radio button.
 */
private const val FLIPPER_PROJECT = 0
private const val FLIPPER_SMETA = 1
private const val FLIPPER_PLAN = 2
/**
 * Shared by the storage permission request and the file picker, so both result callbacks match on
 * this one value.
 */
private const val REQUEST_CODE = 1009

/**
 * Both must be granted before the picker opens; see onRequestPermissionsResult.
 */
private val PERMISSIONS_STORAGE = arrayOf(
        WRITE_EXTERNAL_STORAGE,
        READ_EXTERNAL_STORAGE
)

class NewProjectActivity : BaseMvpActivity<NewProjectMvp.Presenter, NewProjectMvp.View>(), NewProjectMvp.View {

    override val layoutRes = R.layout.activity_new_project

    override fun createPresenter(): NewProjectMvp.Presenter = NewProjectPresenter()

    /**
     * Set when the screen edits an existing project; null creates a new one.
     */
    private val projectId: Int? by lazy { intent.get<Int>("projectId") }

    // The adapters exist from construction; onCreate attaches them to their lists and sets their
    // row callbacks.
    private val fileAdapter = ApplicationFileAdapter()
    private val smetaAdapter = SmetaAdapter()
    private val planAdapter = PlanAdapter()

    // Lazy, so the synthetic view lookups run on first use, once the layout exists, rather than
    // while the activity is being constructed. Only main-page error views are listed; list errors
    // are cleared through the adapters.
    private val fieldErrors by lazy {
        listOf(nameErrorTextView, spreadingGeographyErrorTextView, beginAtErrorTextView, endAtErrorTextView,
                grantAmountErrorTextView, coFinancingAmountErrorTextView, annotationErrorTextView,
                projectDescriptionErrorTextView, targetGroupsErrorTextView, aimErrorTextView, projectTasksErrorTextView,
                implementationMethodsErrorTextView, resultQuantitativeIndicatorsErrorTextView,
                resultQualitativeIndicatorsErrorTextView, expansionPlanErrorTextView,
                implementationExperienceErrorTextView, partnerInfoErrorTextView, informationSupportErrorTextView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any checked id other than the estimate and plan buttons shows the main page.
        pagesRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            viewFlipper.displayedChild = when (checkedId) {
                R.id.rbSmeta -> FLIPPER_SMETA
                R.id.rbPlan -> FLIPPER_PLAN
                else -> FLIPPER_PROJECT
            }
        }

        // The date fields open a dialog on tap; collectParams later parses their text with the
        // comma short format.
        beginAtEditText.setOnClickListener { showDateReleaseDialog(beginAtEditText) }
        endAtEditText.setOnClickListener { showDateReleaseDialog(endAtEditText) }

        filesRecyclerView.adapter = fileAdapter
        // The typed descriptions go into the items first: the rows after the removed one are bound again.
        fileAdapter.deleteItem = { fileAdapter.getFileItems(); fileAdapter.removeItem(fileAdapter.items.indexOf(it)) }
        fileAdapter.downloadItem = { presenter?.download(it) }
        // After a permission request, onRequestPermissionsResult opens the picker once both are
        // granted; the chosen file arrives in onActivityResult.
        addFileTextView.setOnClickListener {
            withPermissions(PERMISSIONS_STORAGE, REQUEST_CODE) { chooseFromStorage(REQUEST_CODE) }
        }

        smetaRecyclerView.adapter = smetaAdapter
        smetaAdapter.editItem = SmetaClickAction(this)
        // indexOf finds the first item equal to the deleted one, and the total is recomputed after
        // removal.
        smetaAdapter.deleteItem = { smeta, _ ->
            smetaAdapter.removeItem(smetaAdapter.items.indexOf(smeta))
            showTotal()
        }
        // Each listener object holds this activity and calls back into it when its dialog
        // finishes.
        addSmetaTextView.setOnClickListener(SmetaAddClickListener(this))

        planRecyclerView.adapter = planAdapter
        planAdapter.editItem = PlanClickAction(this)
        planAdapter.deleteItem = { plan, _ -> planAdapter.removeItem(planAdapter.items.indexOf(plan)) }
        addPlanTextView.setOnClickListener(PlanAddClickListener(this))

        // A null projectId creates a project; otherwise the presenter edits the one it loaded.
        saveTextView.setOnClickListener {
            val params = collectParams()
            if (projectId == null) presenter?.createProject(params) else presenter?.editProject(params)
        }

        // In edit mode the title changes and the existing project is fetched; showProject fills
        // the form when it arrives.
        projectId?.let {
            projectTitleTextView.setText(R.string.edit_project)
            presenter?.getProject(it)
        }
    }

    // Blank date fields become null, and other date text is parsed with the comma short format.
    // Amounts that are empty or not whole numbers, such as "12.5", become null.
    private fun collectParams() = NewProjectParams().apply {
        name = nameEditText.string
        participatorInfo = participatorInfoEditText.string
        spreadingGeography = spreadingGeographyEditText.string
        beginAt = beginAtEditText.string.takeIf { it.isNotEmpty() }?.let { Utils.getCalendarTime(it, Constants.DATE_FORMAT_COMMA_SHORT) }
        endAt = endAtEditText.string.takeIf { it.isNotEmpty() }?.let { Utils.getCalendarTime(it, Constants.DATE_FORMAT_COMMA_SHORT) }
        grantAmount = grantAmountEditText.string.toLongOrNull()
        coFinancingAmount = coFinancingAmountEditText.string.toLongOrNull()
        // The estimate total is recomputed from the rows, not read from the total label.
        costEstimation = smetaTotal()
        annotation = annotationEditText.string
        description = projectDescriptionEditText.string
        targetGroups = targetGroupsEditText.string
        aim = aimEditText.string
        tasks = projectTasksEditText.string
        implementationMethods = implementationMethodsEditText.string
        resultQuantitativeIndicators = resultQuantitativeIndicatorsEditText.string
        resultQualitativeIndicators = resultQualitativeIndicatorsEditText.string
        expansionPlan = expansionPlanEditText.string
        implementationExperience = implementationExperienceEditText.string
        partnerInfo = partnerInfoEditText.string
        informationSupport = informationSupportEditText.string
        additionalFilesPaths = fileAdapter.getFileItems()
        // The lists are copied, so adapter changes after this call do not alter the params.
        implementationSmeta = ArrayList(smetaAdapter.items)
        implementationPlan = ArrayList(planAdapter.items)
    }

    // Sums cost times quantity over all rows, starting from 0L. For rows 1500×2 and 300×5 the
    // result is 3000 + 1500 = 4500. An empty list gives 0.
    private fun smetaTotal() = smetaAdapter.items.fold(0L) { sum, smeta -> sum + smeta.cost * smeta.quantity }

    private fun showTotal() {
        smetaTotalTextView.text = getString(R.string.format_rub, smetaTotal())
    }

    // Member functions win over same-named extensions, so the listener classes' calls land here
    // and forward to the aliased extensions. Pass onAdd for a new item, or the item plus onEdit to
    // change one.
    fun initDialogProjectPlan(plan: Plan? = null, onAdd: PlanAddAction? = null, onEdit: PlanEditAction? = null): Dialog =
            projectPlanDialog(plan, onAdd, onEdit)

    fun initExpensesDialog(smeta: Smeta? = null, onAdd: SmetaAddAction? = null, onEdit: SmetaEditAction? = null): Dialog =
            expensesDialog(smeta, onAdd, onEdit)

    // Unlike estimate changes, plan changes leave the total label alone.
    fun onAddPlan(plan: Plan) {
        planAdapter.addItem(plan)
    }

    fun onEditPlan(index: Int, plan: Plan) {
        planAdapter.setItem(plan, index)
    }

    // Each estimate change refreshes the total label.
    fun onAddSmeta(smeta: Smeta) {
        smetaAdapter.addItem(smeta)
        showTotal()
    }

    fun onEditSmeta(index: Int, smeta: Smeta) {
        smetaAdapter.setItem(smeta, index)
        showTotal()
    }

    // Only successful picker results that yield a path add a row. A cancelled pick or an
    // unresolved URI adds nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.data?.extractPath()?.let { fileAdapter.addItem(AdditionalFile(localPath = it)) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array means the request was interrupted. The picker opens only when
        // every requested permission was granted.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            chooseFromStorage(REQUEST_CODE)
        }
    }

    // Marks the result OK for the screen that started this one; the presenter then calls
    // closeView.
    override fun successfulResponse() {
        setResult(Activity.RESULT_OK)
    }

    // The presenter calls this before each save request, so errors from an earlier attempt
    // disappear.
    override fun clearErrors() {
        fieldErrors.forEach { it.visibility = View.GONE }
        fileAdapter.clearErrors()
        smetaAdapter.clearErrors()
        planAdapter.clearErrors()
    }

    // Fields the response leaves null keep the hidden state that clearErrors gave them. List
    // errors go to the adapters.
    override fun showErrorValue(errorValue: MessageError) {
        with(errorValue) {
            nameErrorTextView.showError(name)
            spreadingGeographyErrorTextView.showError(spreadingGeography)
            beginAtErrorTextView.showError(beginAt)
            endAtErrorTextView.showError(endAt)
            grantAmountErrorTextView.showError(grantAmount)
            coFinancingAmountErrorTextView.showError(coFinancingAmount)
            annotationErrorTextView.showError(annotation)
            projectDescriptionErrorTextView.showError(description)
            targetGroupsErrorTextView.showError(targetGroups)
            aimErrorTextView.showError(aim)
            projectTasksErrorTextView.showError(tasks)
            implementationMethodsErrorTextView.showError(implementationMethods)
            resultQuantitativeIndicatorsErrorTextView.showError(resultQuantitativeIndicators)
            resultQualitativeIndicatorsErrorTextView.showError(resultQualitativeIndicators)
            expansionPlanErrorTextView.showError(expansionPlan)
            implementationExperienceErrorTextView.showError(implementationExperience)
            partnerInfoErrorTextView.showError(partnerInfo)
            informationSupportErrorTextView.showError(informationSupport)
            additionalFiles?.let { fileAdapter.setError(it) }
            costEstimation?.let { smetaAdapter.setError(it) }
            implementationPlan?.let { planAdapter.setError(it) }
        }
    }

    // Only the first message is shown; a null or empty list leaves the view as it was.
    private fun TextView.showError(messages: List<String>?) {
        messages?.firstOrNull()?.let {
            text = it
            visibility = View.VISIBLE
        }
    }

    // Null amounts give empty text. A null file list becomes empty, and null file entries are
    // dropped. The total is shown after the estimate rows are set, so it matches them.
    override fun showProject(project: Project) {
        nameEditText.setText(project.name)
        participatorInfoEditText.setText(project.participatorInfo)
        spreadingGeographyEditText.setText(project.spreadingGeography)
        beginAtEditText.setDate(project.beginAt)
        endAtEditText.setDate(project.endAt)
        grantAmountEditText.setText(project.grantAmount?.toString())
        coFinancingAmountEditText.setText(project.coFinancingAmount?.toString())
        annotationEditText.setText(project.annotation)
        projectDescriptionEditText.setText(project.description)
        targetGroupsEditText.setText(project.targetGroups)
        aimEditText.setText(project.aim)
        projectTasksEditText.setText(project.tasks)
        implementationMethodsEditText.setText(project.implementationMethods)
        resultQuantitativeIndicatorsEditText.setText(project.resultQuantitativeIndicators)
        resultQualitativeIndicatorsEditText.setText(project.resultQualitativeIndicators)
        expansionPlanEditText.setText(project.expansionPlan)
        implementationExperienceEditText.setText(project.implementationExperience)
        partnerInfoEditText.setText(project.partnerInfo)
        informationSupportEditText.setText(project.informationSupport)
        fileAdapter.items = project.additionalFiles.orEmpty().filterNotNull().toMutableList()
        smetaAdapter.items = project.costEstimation
        planAdapter.items = project.implementationPlan
        showTotal()
    }

    // Null or empty dates set null text, clearing the field.
    private fun EditText.setDate(date: String?) {
        setText(date?.takeIf { it.isNotEmpty() }?.let { Utils.yearMonthDayToCommaDate(it) })
    }
}
