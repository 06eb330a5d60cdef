package com.belderex.ais.ui.activities.application_form

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.ApplicationDataApplies
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.Question
import com.belderex.ais.data.models.QuestionApplication
import com.belderex.ais.data.models.TypeField
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.ext.text.afterTextChangedQuick
import com.belderex.ais.ext.ui.chooseFromStorage
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ext.ui.initLocalityDialog
import com.belderex.ais.ext.ui.showDateReleaseDialog
import com.belderex.ais.ext.ui.withPermissions
import com.belderex.ais.ui.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_application_form.*
import kotlinx.android.synthetic.main.list_item_question.view.*
import java.io.File

/**
 * Runtime permissions for reading and writing external storage, requested as one group.
 */
internal val PERMISSIONS_STORAGE = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

private const val REQUEST_FILE = 301
private const val REQUEST_PERMISSIONS_FILE = 302

class ApplicationFormActivity : BaseMvpActivity<ApplicationFormMvp.Presenter, ApplicationFormMvp.View>(), ApplicationFormMvp.View {

    override val layoutRes = R.layout.activity_application_form

    override fun createPresenter(): ApplicationFormMvp.Presenter = ApplicationFormPresenter()

    val event: EventInfo by lazy { intent.get<EventInfo>("event")!! }

    private val fromApplies by lazy { intent.get<Boolean>("fromApplies") ?: false }

    private val application by lazy { intent.get<Application>("application") }

    private var applicationData: ApplicationData? = null

    private var loadedShiftId: Int? = null

    /** The file question waiting for the storage picker's answer. */
    private var fileQuestion: Question? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventTitleTextView.text = event.title

        if (fromApplies) {
            event.shift = application?.shift
            shiftEditText.setText(application?.shift?.name)
            shiftEditText.isEnabled = false
            localityEditText.setOnClickListener(AppliesLocalitiesDialogClickListener(this))
            applyFormTextView.setText(R.string.save_application)
            applyFormTextView.isEnabled = true
            application?.let { presenter?.getApplicationFormFromApplies(it.id) }
        } else {
            shiftEditText.setOnClickListener(ShiftsDialogClickListener(this))
            localityEditText.setOnClickListener(LocalitiesDialogClickListener(this))
            shiftEditText.afterTextChangedQuick { onShiftChosen() }
        }

        applyFormTextView.setOnClickListener {
            presenter?.postApplicationForm(event, applicationData, fromApplies, application)
        }
    }

    /** A new shift has its own form and trends, so the trend and the answers start again. */
    private fun onShiftChosen() {
        val shift = event.shift ?: return
        if (shift.id == loadedShiftId) return
        loadedShiftId = shift.id
        event.trendId = null
        localityEditText.setText("")
        presenter?.getApplicationForm(event.id, shift.id)
    }

    override fun showApplicationForm(applicationData: ApplicationData) {
        showQuestions(applicationData, applicationData.questions.map { QuestionApplication(it, null) })
    }

    override fun showApplicationFormApplies(applicationData: ApplicationDataApplies) {
        val data = ApplicationData(applicationData.has_trends, ArrayList(applicationData.questions.map { it.question }))
        showQuestions(data, applicationData.questions)
    }

    private fun showQuestions(data: ApplicationData, questions: List<QuestionApplication>) {
        applicationData = data
        val hasTrends = data.has_trends == true
        trendLabelTextView.visibility = if (hasTrends) View.VISIBLE else View.GONE
        localityEditText.visibility = if (hasTrends) View.VISIBLE else View.GONE

        questionsLinearLayout.removeAllViews()
        questions.forEach { questionsLinearLayout.addView(questionView(it)) }
    }

    private fun questionView(questionApplication: QuestionApplication): View {
        val question = questionApplication.question
        val stored = questionApplication.answer
        // Gson leaves the list null when the JSON has none; the client reads it for checkboxes.
        question.outputValueCheckBox = arrayListOf()
        val answers = question.options.answers.orEmpty()

        val view = LayoutInflater.from(this).inflate(R.layout.list_item_question, questionsLinearLayout, false)
        view.tag = question.id
        view.questionTitleTextView.text = question.value
        view.requiredTextView.visibility = question.options.isVisibleRequired()
        question.description?.let {
            view.questionDescriptionTextView.text = it
            view.questionDescriptionTextView.visibility = View.VISIBLE
        }

        when (question.type) {
            TypeField.TEXT, TypeField.TEXT_AREA -> with(view.answerEditText) {
                visibility = View.VISIBLE
                if (question.type == TypeField.TEXT_AREA) {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    minLines = 3
                    gravity = Gravity.TOP or Gravity.START
                }
                afterTextChangedQuick { question.outputValueText = it }
                stored?.let { setText(it.value) }
                isEnabled = questionApplication.canEditAnswer
            }
            TypeField.DATE, TypeField.SELECT -> with(view.answerPickerEditText) {
                visibility = View.VISIBLE
                if (question.type == TypeField.DATE) {
                    setHint(R.string.choose_date_answer)
                    setOnClickListener { showDateReleaseDialog(this) }
                } else {
                    setHint(R.string.choose_answer)
                    val items = answers.map { CommonData(it.id, it.value) }
                    setOnClickListener {
                        initLocalityDialog(this@ApplicationFormActivity, items) { setText(it.name) }.show()
                    }
                }
                afterTextChangedQuick { question.outputValueText = it }
                stored?.let { setText(it.value) }
                isEnabled = questionApplication.canEditAnswer
            }
            TypeField.RADIO -> with(view.answerRadioGroup) {
                visibility = View.VISIBLE
                answers.forEach { answer ->
                    val radioButton = RadioButton(context)
                    radioButton.id = View.generateViewId()
                    radioButton.text = answer.value
                    radioButton.isEnabled = questionApplication.canEditAnswer
                    addView(radioButton)
                    radioButton.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) question.outputValueText = answer.value
                    }
                    if (stored?.value == answer.value) radioButton.isChecked = true
                }
            }
            TypeField.CHECK_BOX -> with(view.answerCheckBoxLinearLayout) {
                visibility = View.VISIBLE
                val storedValues = (stored?.valueAnswer as? List<*>).orEmpty().map { "$it" }
                answers.forEachIndexed { index, answer ->
                    val checkBox = CheckBox(context)
                    checkBox.text = answer.value
                    checkBox.isEnabled = questionApplication.canEditAnswer
                    addView(checkBox)
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        question.outputValueCheckBox.removeAll { it.second == index }
                        if (isChecked) question.outputValueCheckBox.add(answer.value to index)
                        question.outputValueCheckBox.sortBy { it.second }
                    }
                    checkBox.isChecked = answer.value in storedValues
                }
            }
            TypeField.FILE -> {
                view.answerFileLinearLayout.visibility = View.VISIBLE
                // A stored file is only named: its link is not a local file the client could send.
                stored?.let { view.fileNameTextView.text = it.value.substringAfterLast('/') }
                view.chooseFileTextView.isEnabled = questionApplication.canEditAnswer
                view.chooseFileTextView.setOnClickListener {
                    fileQuestion = question
                    withPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSIONS_FILE) {
                        chooseFromStorage(REQUEST_FILE)
                    }
                }
            }
            null -> Unit
        }
        return view
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS_FILE && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            chooseFromStorage(REQUEST_FILE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK) return
        val question = fileQuestion ?: return
        val path = data?.data?.extractPath() ?: return
        question.outputValueText = path
        questionsLinearLayout.findViewWithTag<View>(question.id)?.fileNameTextView?.text = File(path).name
    }

    override fun showSuccessfulView(application: Application) {
        viewNavigator.closeView()
    }

    override fun showErrors(form: List<BaseInnerError<List<String>>>?) {
        for (i in 0 until questionsLinearLayout.childCount) {
            questionsLinearLayout.getChildAt(i).questionErrorTextView.visibility = View.GONE
        }
        form?.forEach { error ->
            questionsLinearLayout.findViewWithTag<View>(error.index)?.questionErrorTextView?.apply {
                text = error.errors.joinToString("\n")
                visibility = View.VISIBLE
            }
        }
    }
}
