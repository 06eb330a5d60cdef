/*
 * Shows an editable list of education records, one row per item, and reads the edits back out of
 * the row views rather than out of the items. bind fills each row from an Education, keeps the row
 * view in itemViews and wires two pickers: a year dialog that writes straight into the row's text,
 * and a level click that goes to onClickLevelEducation. The caller is then expected to answer with
 * updateLevelEducation. The educations getter rebuilds Education objects from those views. The
 * error methods mark fields by adapter position and depend on the rows already being bound.
 */
package com.belderex.ais.ui.adapters

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.google.gson.internal.LinkedTreeMap
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.Education
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.ext.date.year
import com.belderex.ais.ext.text.string
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.ui.base.setRow
import java.util.Calendar

class EducationAdapter : BaseAdapter<Any>() {

    /**
     * These four fields are reassigned in setup for every view holder created, so they hold the
     * fields of the most recent holder only; educations uses institutionEditTextView just to tell
     * whether any holder exists yet.
     */
    var educationLevelEditTextView: EditText? = null
    var institutionEditTextView: EditText? = null
    var yearOfEndEditTextView: EditText? = null
    var specialityEditTextView: EditText? = null
    /**
     * Row views by adapter position, as last bound; getEducations, updateLevelEducation and the
     * error handlers index this list by adapter position.
     */
    val itemViews = ArrayList<View>()

    var onClickLevelEducation: ((position: Int) -> Unit)? = null

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_education

    override fun ViewHolder.setup(viewType: Int) {

        educationLevelEditTextView = itemView.findViewById(R.id.educationLevelEditText)
        institutionEditTextView = itemView.findViewById(R.id.institutionEditText)
        yearOfEndEditTextView = itemView.findViewById(R.id.yearOfEndEditText)
        specialityEditTextView = itemView.findViewById(R.id.specialityEditText)

    }

    /**
     * Non-Education items are dropped, so the result can be shorter than items.
     */
    val educations: ArrayList<Education> get() {
        val educations = ArrayList<Education>()
        if (institutionEditTextView != null) {
            items.forEachIndexed { index, any ->
                if (any is Education) {
                    // A row never bound has no view yet, so it still holds the item as given.
                    val row = itemViews.getOrNull(index) ?: run { educations.add(any); return@forEachIndexed }
                    val institution = row.findViewById<EditText>(R.id.institutionEditText).string
                    // Blank or non-numeric text becomes 0; for example "" gives 0 and "2015" gives
                    // 2015.
                    val yearOfEnd = row.findViewById<EditText>(R.id.yearOfEndEditText).string.toIntOrNull() ?: 0
                    // The level id lives in the tag, put there by bind or updateLevelEducation;
                    // the visible text is only the level's name.
                    val eduLevel = row.findViewById<EditText>(R.id.educationLevelEditText).tag as Int
                    val speciality = row.findViewById<EditText>(R.id.specialityEditText).string
                    educations.add(Education(speciality, eduLevel, yearOfEnd, institution))
                }
            }
        }
        return educations
    }


    /**
     * Sets both the shown name and the tag id, because educations reads the tag. The position must
     * already be in itemViews, or indexing throws.
     */
    fun updateLevelEducation(position: Int, educationLevel: CommonData){
        itemViews[position].findViewById<EditText>(R.id.educationLevelEditText).string = educationLevel.name
        itemViews[position].findViewById<EditText>(R.id.educationLevelEditText).tag = educationLevel.id
    }

    override fun ViewHolder.bind(any: Any, position: Int, viewType: Int) {

        // Only the first row hides its divider.
        itemView.findViewById<View>(R.id.divider).visibility = if (position == 0) View.GONE else View.VISIBLE

        itemViews.setRow(position, itemView)

        if (any is Education) {

            itemView.findViewById<EditText>(R.id.educationLevelEditText).tag = any.educationLevel.id
            itemView.findViewById<EditText>(R.id.educationLevelEditText).string = any.educationLevel.name
            itemView.findViewById<EditText>(R.id.institutionEditText).string = any.institute?.name.orEmpty()
            itemView.findViewById<EditText>(R.id.specialityEditText).string = any.specialization

            // A null or 0 year shows as an empty field, so an unset year is never displayed as
            // "0".
            itemView.findViewById<EditText>(R.id.yearOfEndEditText).string = any.yearEnd?.let { int ->
                if (int != 0) any.yearEnd.toString() else ""
            }.orEmpty()
        }

        // Listeners are set on every bind, replacing those of any earlier item shown in this
        // recycled row.
        itemView.findViewById<EditText>(R.id.yearOfEndEditText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val dialog = Dialog(itemView.context, R.style.AisDialog)
                dialog.setContentView(R.layout.dialog_year)

                // The picker spans the current year minus 50 to plus 50 and starts on the current
                // year.
                val currentYear = Calendar.getInstance().year

                dialog.findViewById<NumberPicker>(R.id.numberPicker1).apply {
                    maxValue = currentYear + 50
                    minValue = currentYear - 50
                    value = currentYear
                }

                dialog.findViewById<TextView>(R.id.cancelTextView).setOnClickListener { dialog.dismiss() }

                dialog.findViewById<TextView>(R.id.applyTextView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val gettingYear = dialog.findViewById<NumberPicker>(R.id.numberPicker1).value
                        // Only the field text changes, not the bound item; educations picks the
                        // new year up from this text.
                        itemView.findViewById<EditText>(R.id.yearOfEndEditText).string = gettingYear.toString()
                        dialog.dismiss()
                    }
                })

                dialog.show()
            }
        })

        itemView.findViewById<EditText>(R.id.educationLevelEditText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This passes the position captured at bind time, which is the index the caller
                // hands back to updateLevelEducation.
                onClickLevelEducation?.invoke(position)
            }
        })
    }

    /**
     * Undoes everything fillErrorView sets, on every stored row, so errors from an earlier
     * response do not linger.
     */
    fun clearErrors() {
        itemViews.forEach { item ->
            item.findViewById<EditText>(R.id.educationLevelEditText).isSelected = false
            item.findViewById<TextView>(R.id.educationLevelErrorTextView).visibility = View.GONE
            item.findViewById<EditText>(R.id.institutionEditText).isSelected = false
            item.findViewById<TextView>(R.id.institutionErrorTextView).visibility = View.GONE
            item.findViewById<EditText>(R.id.specialityEditText).isSelected = false
            item.findViewById<TextView>(R.id.specialityErrorTextView).visibility = View.GONE
            item.findViewById<EditText>(R.id.yearOfEndEditText).isSelected = false
            item.findViewById<TextView>(R.id.yearOfEndErrorTextView).visibility = View.GONE
        }
    }

    /**
     * Here each error value is expected to be a map keyed by row position, so several rows can be
     * marked at once.
     */
    fun setErrorsEditing(errorValue: MessageError) {
        errorValue.eduLvl?.let {
            handleMap(it, R.id.educationLevelEditText, R.id.educationLevelErrorTextView)
        }
        errorValue.institute?.let {
            handleMap(it, R.id.institutionEditText, R.id.institutionErrorTextView)
        }
        errorValue.specialization?.let {
            handleMap(it, R.id.specialityEditText, R.id.specialityErrorTextView)
        }
        errorValue.yearEnd?.let {
            handleMap(it, R.id.yearOfEndEditText, R.id.yearOfEndErrorTextView)
        }
    }

    /**
     * Here each error value is expected to be a plain list of messages, and it is always shown on
     * the first row.
     */
    fun setErrorsRegistration(errorValue: MessageError) {
        errorValue.eduLvl?.let {
            handleError(it, R.id.educationLevelEditText, R.id.educationLevelErrorTextView)
        }
        errorValue.institute?.let {
            handleError(it, R.id.institutionEditText, R.id.institutionErrorTextView)
        }
        errorValue.specialization?.let {
            handleError(it, R.id.specialityEditText, R.id.specialityErrorTextView)
        }
        errorValue.yearEnd?.let {
            handleError(it, R.id.yearOfEndEditText, R.id.yearOfEndErrorTextView)
        }
    }

    private fun handleError(errorValue: Any, editTextViewId: Int, errorTextViewId: Int) {
        // Only the first message is shown; the list must be non-empty and row 0 must be bound, or
        // first() or the index throws.
        val messages = errorValue as ArrayList<String>
        val editText = itemViews[0].findViewById<EditText>(editTextViewId)
        val errorTextView = itemViews[0].findViewById<TextView>(errorTextViewId)
        fillErrorView(editText, errorTextView, messages.first())
    }

    // Keys are item positions, values are the error messages for that item
    private fun handleMap(errorValue: Any, editTextViewId: Int, errorTextViewId: Int) {
        // Keys that do not parse as an Int, or name a row not bound yet, are skipped.
        val map = errorValue as LinkedTreeMap<String, ArrayList<String>>
        // For example {"1": ["Required"]} marks row 1's field and shows "Required" under it; any
        // further messages in the list are not shown.
        map.forEach { item ->
            val key = item.key.toIntOrNull()
            val messages = item.value.first()
            key?.let(itemViews::getOrNull)?.let {
                val editText = it.findViewById<EditText>(editTextViewId)
                val errorTextView = it.findViewById<TextView>(errorTextViewId)
                fillErrorView(editText, errorTextView, messages)
            }
        }
    }

    private fun fillErrorView(editText: EditText, errorTextView: TextView, value: String) {
        // The field is marked through its selected state, which clearErrors resets.
        editText.isSelected = true
        errorTextView.text = value
        errorTextView.visibility = View.VISIBLE
    }
}
