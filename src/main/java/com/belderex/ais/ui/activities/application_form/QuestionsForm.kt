/*
 * Builds one input row per form question and keeps each question's answer fields in step with what
 * the user enters, so the owning screen can send the Question objects as they are. Text, date and
 * select rows write outputValueText, and radio rows write the checked option's text. Checkbox rows
 * keep outputValueCheckBox as pairs of value and index, sorted by index, and file rows write the
 * local path of the picked file. A file path arrives later: a row tap records fileQuestion, the
 * host forwards permission and activity results here, and onActivityResult fills that question and
 * its row.
 */
package com.belderex.ais.ui.activities.application_form

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import com.belderex.ais.R
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.Question
import com.belderex.ais.data.models.QuestionApplication
import com.belderex.ais.data.models.TypeField
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.ext.text.afterTextChangedQuick
import com.belderex.ais.ext.ui.chooseFromStorage
import com.belderex.ais.ext.ui.initLocalityDialog
import com.belderex.ais.ext.ui.showDateReleaseDialog
import com.belderex.ais.ext.ui.withPermissions
import kotlinx.android.synthetic.main.list_item_question.view.*
import java.io.File

/**
 * An event's form, as the application form and the grant application show it: one
 * list_item_question row per question in container, tagged with the question id, each input
 * writing what the user enters into its question. A file question picks its file from storage
 * under requestFile, behind the storage permissions asked for under requestPermissions.
 */
class QuestionsForm(
        private val activity: Activity,
        private val container: LinearLayout,
        private val requestFile: Int,
        private val requestPermissions: Int
) {

    /** The file question waiting for the storage picker's answer. */
    private var fileQuestion: Question? = null

    /**
     * Replaces every row, so calling it again drops earlier inputs along with their listeners.
     */
    fun show(questions: List<QuestionApplication>) {
        container.removeAllViews()
        questions.forEach { container.addView(questionView(it)) }
    }

    /**
     * Stored answers prefill the inputs, and canEditAnswer decides whether the user may change
     * them.
     */
    private fun questionView(questionApplication: QuestionApplication): View {
        val question = questionApplication.question
        val stored = questionApplication.answer
        // Gson leaves the list null when the JSON has none; the client reads it for checkboxes.
        question.outputValueCheckBox = arrayListOf()
        // A question without options gets an empty list, so its radio, checkbox or select input
        // simply has no choices.
        val answers = question.options.answers.orEmpty()

        val view = LayoutInflater.from(activity).inflate(R.layout.list_item_question, container, false)
        // The id tag lets onActivityResult and showErrors find this row again.
        view.tag = question.id
        view.questionTitleTextView.text = question.value
        view.requiredTextView.visibility = question.options.isVisibleRequired()
        question.description?.let {
            view.questionDescriptionTextView.text = it
            view.questionDescriptionTextView.visibility = View.VISIBLE
        }

        // Only the input group matching the type is made visible here.
        when (question.type) {
            TypeField.TEXT, TypeField.TEXT_AREA -> with(view.answerEditText) {
                visibility = View.VISIBLE
                if (question.type == TypeField.TEXT_AREA) {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    minLines = 3
                    gravity = Gravity.TOP or Gravity.START
                }
                // The watcher is attached before the prefill, so the stored value also passes into
                // outputValueText.
                afterTextChangedQuick { question.outputValueText = it }
                stored?.let { setText(it.value) }
                // Disabled after the prefill, so a read-only answer is still shown.
                isEnabled = questionApplication.canEditAnswer
            }
            TypeField.DATE, TypeField.SELECT -> with(view.answerPickerEditText) {
                visibility = View.VISIBLE
                if (question.type == TypeField.DATE) {
                    setHint(R.string.choose_date_answer)
                    // Date picking is handed to showDateReleaseDialog with this field.
                    setOnClickListener { activity.showDateReleaseDialog(this) }
                } else {
                    setHint(R.string.choose_answer)
                    // Options become CommonData so the locality dialog can list them. The answer
                    // kept is the option's text, not its id, because the watcher copies the
                    // field's text.
                    val items = answers.map { CommonData(it.id, it.value) }
                    setOnClickListener {
                        initLocalityDialog(activity, items) { setText(it.name) }.show()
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
                    // Each button gets a fresh id, since RadioGroup tells its buttons apart by id.
                    radioButton.id = View.generateViewId()
                    radioButton.text = answer.value
                    radioButton.isEnabled = questionApplication.canEditAnswer
                    addView(radioButton)
                    radioButton.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) question.outputValueText = answer.value
                    }
                    // Matching is by option text. The listener is already attached, so checking
                    // the stored option also writes it into outputValueText.
                    if (stored?.value == answer.value) radioButton.isChecked = true
                }
            }
            TypeField.CHECK_BOX -> with(view.answerCheckBoxLinearLayout) {
                visibility = View.VISIBLE
                // Stored checkbox answers may hold any type, so each is compared by its string
                // form: [1, "a"] becomes ["1", "a"].
                val storedValues = (stored?.valueAnswer as? List<*>).orEmpty().map { "$it" }
                answers.forEachIndexed { index, answer ->
                    val checkBox = CheckBox(context)
                    checkBox.text = answer.value
                    checkBox.isEnabled = questionApplication.canEditAnswer
                    addView(checkBox)
                    // Removing then adding keeps one entry per index, and sorting keeps option
                    // order whatever order the boxes are ticked. Ticking option 2 and then option
                    // 0 gives [(v0, 0), (v2, 2)].
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        question.outputValueCheckBox.removeAll { it.second == index }
                        if (isChecked) question.outputValueCheckBox.add(answer.value to index)
                        question.outputValueCheckBox.sortBy { it.second }
                    }
                    // Set after the listener, so stored choices land in outputValueCheckBox.
                    checkBox.isChecked = answer.value in storedValues
                }
            }
            TypeField.FILE -> {
                view.answerFileLinearLayout.visibility = View.VISIBLE
                // A stored file is only named: its link is not a local file the client could send.
                stored?.let { view.fileNameTextView.text = it.value.substringAfterLast('/') }
                view.chooseFileTextView.isEnabled = questionApplication.canEditAnswer
                view.chooseFileTextView.setOnClickListener {
                    // Recorded before permissions are asked, so the later result goes to the file
                    // question tapped last.
                    fileQuestion = question
                    activity.withPermissions(PERMISSIONS_STORAGE, requestPermissions) {
                        activity.chooseFromStorage(requestFile)
                    }
                }
            }
            // A question without a type gets the bare row with title and description only.
            null -> Unit
        }
        return view
    }

    /**
     * If any permission is denied the pick ends here, and the user has to tap again.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == requestPermissions && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            activity.chooseFromStorage(requestFile)
        }
    }

    /** Takes the picked file for the file question that asked for it; other results are not its own. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != requestFile || resultCode != Activity.RESULT_OK) return
        val question = fileQuestion ?: return
        // For content from a provider, extractPath copies it into the cache first, so the path
        // points to a local file. If no path comes back, the answer stays unchanged.
        val path = data?.data?.extractPath() ?: return
        question.outputValueText = path
        // The row is found by its id tag and shows only the file name.
        container.findViewWithTag<View>(question.id)?.fileNameTextView?.text = File(path).name
    }

    fun showErrors(form: List<BaseInnerError<List<String>>>?) {
        // All error labels are hidden first, so errors fixed since the last submit disappear. A
        // null list only clears them.
        for (i in 0 until container.childCount) {
            container.getChildAt(i).questionErrorTextView.visibility = View.GONE
        }
        form?.forEach { error ->
            container.findViewWithTag<View>(error.index)?.questionErrorTextView?.apply {
                text = error.errors.joinToString("\n")
                visibility = View.VISIBLE
            }
        }
    }
}
