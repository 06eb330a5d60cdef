package com.belderex.ais.ui.activities.application_for_grant

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.Question
import com.belderex.ais.data.models.TypeField
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.ext.text.string
import com.belderex.ais.ext.ui.chooseFromStorage
import com.belderex.ais.ext.ui.inflate
import com.belderex.ais.ext.ui.showDateReleaseDialog
import com.belderex.ais.ext.ui.withPermissions
import java.io.File

/** Request codes of the form's file questions: REQUEST_FORM_FILE plus the question's position. */
const val REQUEST_FORM_FILE = 9100

/**
 * Shows the grant form's questions in a container, one list_item_grant_question row each, tagged
 * with the question id, and writes the answers back into the questions before they are sent.
 */
class GrantQuestions(private val activity: Activity, private val container: LinearLayout) {

    private val readers = mutableListOf<() -> Unit>()

    private val files = mutableMapOf<Int, Pair<Question, TextView>>()

    fun show(questions: List<Question>) {
        container.removeAllViews()
        readers.clear()
        files.clear()
        questions.forEachIndexed { position, question ->
            val row = container.inflate(R.layout.list_item_grant_question)
            row.tag = question.id
            row.findViewById<TextView>(R.id.questionTextView).text =
                if (question.options.required) "${question.value} *" else question.value
            question.description?.let {
                row.findViewById<TextView>(R.id.questionDescriptionTextView).apply {
                    text = it
                    visibility = View.VISIBLE
                }
            }
            row.findViewById<FrameLayout>(R.id.answerLayout).addView(answerView(question, REQUEST_FORM_FILE + position))
            container.addView(row)
        }
    }

    private fun answerView(question: Question, requestCode: Int): View {
        val answers = question.options.answers.orEmpty()
        return when (question.type) {
            TypeField.SELECT -> Spinner(activity).apply {
                adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, listOf("") + answers.map { it.value })
                readers += { question.outputValueText = answers.getOrNull(selectedItemPosition - 1)?.value }
            }
            TypeField.RADIO -> RadioGroup(activity).apply {
                answers.forEach { answer -> addView(RadioButton(activity).apply { id = View.generateViewId(); text = answer.value }) }
                readers += { question.outputValueText = findViewById<RadioButton>(checkedRadioButtonId)?.text?.toString() }
            }
            TypeField.CHECK_BOX -> LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                val boxes = answers.map { answer -> CheckBox(activity).apply { text = answer.value }.also { addView(it) } }
                readers += {
                    question.outputValueCheckBox = ArrayList(boxes.withIndex()
                            .filter { it.value.isChecked }
                            .map { it.value.text.toString() to it.index })
                }
            }
            TypeField.FILE -> TextView(activity).apply {
                text = activity.getString(R.string.grant_choose_file)
                setTextColor(activity.resources.getColor(R.color.colorPrimary))
                minHeight = activity.resources.getDimensionPixelSize(R.dimen.padding_mega_big_x)
                gravity = android.view.Gravity.CENTER_VERTICAL
                files[requestCode] = question to this
                setOnClickListener {
                    activity.withPermissions(PERMISSIONS_STORAGE, requestCode) { activity.chooseFromStorage(requestCode) }
                }
            }
            else -> EditText(activity).apply {
                when (question.type) {
                    TypeField.TEXT_AREA -> {
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        minLines = 3
                    }
                    TypeField.DATE -> {
                        isFocusable = false
                        setOnClickListener { activity.showDateReleaseDialog(this) }
                    }
                    else -> inputType = InputType.TYPE_CLASS_TEXT
                }
                readers += { question.outputValueText = string.takeIf { it.isNotBlank() } }
            }
        }
    }

    /** True when the request code belongs to one of the form's file questions. */
    fun isFileRequest(requestCode: Int) = requestCode in files

    fun setFile(requestCode: Int, data: Intent?) {
        val (question, textView) = files[requestCode] ?: return
        question.outputValueText = data?.data?.extractPath()
        textView.text = question.outputValueText?.let { File(it).name }
    }

    fun readAnswers() = readers.forEach { it() }

    fun showErrors(errors: List<BaseInnerError<List<String>>>?) {
        for (i in 0 until container.childCount) {
            container.getChildAt(i).findViewById<TextView>(R.id.questionErrorTextView).visibility = View.GONE
        }
        errors?.forEach { error ->
            container.findViewWithTag<View>(error.index)?.findViewById<TextView>(R.id.questionErrorTextView)?.apply {
                text = error.errors.joinToString("\n")
                visibility = View.VISIBLE
            }
        }
    }
}
