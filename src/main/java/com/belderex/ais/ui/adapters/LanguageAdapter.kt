/*
 * Edits a list of language and proficiency-level pairs, one row per item. Each bound row's view is
 * kept in itemViews by position. Picker callbacks report a row position, and the caller writes the
 * chosen name and id back through updateLanguageProficiency or updateLevelProficiency. langs then
 * rebuilds Lang objects by reading the text and id tags from those views. Error messages from a
 * MessageError are placed on rows by index when editing, or on the first row during registration;
 * clearErrors resets them all.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.gson.internal.LinkedTreeMap
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.Lang
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.ext.text.getString
import com.belderex.ais.ext.text.setString
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.ui.base.setRow

class LanguageAdapter : BaseAdapter<Any>() {

    /**
     * Row views by adapter position, as last bound.
     */
    val itemViews = arrayListOf<View>()
    /**
     * Set in setup to the fields of the most recently created holder. langs only checks it for
     * null, to tell whether any row has been created yet.
     */
    var languageProficiencyEditTextView: EditText? = null
    var levelLanguageProficiencyEditTextView: EditText? = null

    /**
     * Invoked with the row position captured at bind time when the language field is tapped; the
     * level callback works the same way for the level field.
     */
    var onClickLanguageProficiency: ((Int) -> Unit)? = null
    var onClickLevelLanguageProficiency: ((Int) -> Unit)? = null

    override fun getLayoutRes(viewType: Int): Int = R.layout.list_item_language

    override fun ViewHolder.setup(viewType: Int) {
        languageProficiencyEditTextView = itemView.findViewById(R.id.languageProficiencyEditText)
        levelLanguageProficiencyEditTextView = itemView.findViewById(R.id.levelLanguageProficiencyEditText)
    }

    /**
     * Получение всех языков [Lang]
     */
    val langs: ArrayList<Lang> get() {
        val langs = arrayListOf<Lang>()

        // If no holder has been created yet there are no views to read, so the result is empty.
        languageProficiencyEditTextView ?: return langs

        // The item index selects the row view.
        items.forEachIndexed { index, item ->
            if (item is Lang) {
                // A row never bound has no view yet, so it still holds the item as given.
                val itemView = itemViews.getOrNull(index) ?: run { langs.add(item); return@forEachIndexed }
                val language = itemView.findViewById<EditText>(R.id.languageProficiencyEditText)?.let {
                    // The id travels in the EditText tag. A tag of 5 reads back as 5, while an
                    // untagged field or a non-numeric tag reads as -1.
                    val id: Int = it.tag?.toString()?.toIntOrNull() ?: -1
                    val name = it.getString()
                    CommonData(id, name)
                }
                val languageLevel = itemView.findViewById<EditText>(R.id.levelLanguageProficiencyEditText)?.let {
                    val id: Int = it.tag?.toString()?.toIntOrNull() ?: -1
                    val name = it.getString()
                    CommonData(id, name)
                }
                langs.add(Lang("", language, languageLevel))
            }
        }

        return langs
    }

    /**
     * Обновление видимого текста и необходимых ID в EditText
     */
    fun updateLanguageProficiency(position: Int, langProf: CommonData) {
        // position must already have a view in itemViews or the list lookup throws. The name
        // becomes the visible text and the id goes into the tag, where langs reads it back.
        itemViews[position].findViewById<EditText>(R.id.languageProficiencyEditText)?.setString(langProf.name)
        itemViews[position].findViewById<EditText>(R.id.languageProficiencyEditText)?.tag = langProf.id
    }

    fun updateLevelProficiency(position: Int, langLvl: CommonData) {
        itemViews[position].findViewById<EditText>(R.id.levelLanguageProficiencyEditText)?.setString(langLvl.name)
        itemViews[position].findViewById<EditText>(R.id.levelLanguageProficiencyEditText)?.tag = langLvl.id
    }

    override fun ViewHolder.bind(any: Any, position: Int, viewType: Int) = with(itemView) {
        // The divider is hidden only for the first row.
        findViewById<View>(R.id.divider).visibility = if (position == 0) View.GONE else View.VISIBLE

        // Records this row's view in itemViews at its position, which is how langs, the update
        // methods and the error methods reach the row later.
        itemViews.setRow(position, this)

        findViewById<EditText>(R.id.languageProficiencyEditText)?.setOnClickListener {
            // The position is the one from this bind, so the caller learns which row to update.
            onClickLanguageProficiency?.invoke(position)
        }

        findViewById<EditText>(R.id.levelLanguageProficiencyEditText)?.setOnClickListener {
            onClickLevelLanguageProficiency?.invoke(position)
        }

        // Only Lang items fill the fields. The tags carry the ids that langs reads later; a
        // missing language or level gives empty text and a null tag.
        if (any is Lang) {
            findViewById<EditText>(R.id.languageProficiencyEditText)?.tag = any.language?.id
            findViewById<EditText>(R.id.levelLanguageProficiencyEditText)?.tag = any.languageLevel?.id

            findViewById<EditText>(R.id.languageProficiencyEditText)?.setString(any.language?.name.orEmpty())
            findViewById<EditText>(R.id.levelLanguageProficiencyEditText)?.setString(any.languageLevel?.name.orEmpty())
        }
    }

    /**
     * Обработчик ошибок
     */
    fun clearErrors() {
        // Undoes what fillErrorView sets, on every stored row.
        itemViews.forEach { view ->
            view.findViewById<EditText>(R.id.levelLanguageProficiencyEditText).isSelected = false
            view.findViewById<TextView>(R.id.levelLanguageProficiencyErrorTextView).visibility = View.GONE
            view.findViewById<EditText>(R.id.languageProficiencyEditText).isSelected = false
            view.findViewById<TextView>(R.id.languageProficiencyErrorTextView).visibility = View.GONE
        }
    }

    /**
     * Editing errors arrive per row, keyed by row index.
     */
    fun setErrorsEditing(errorValue: MessageError) {
        errorValue.langLvl?.let {
            handleMap(it, R.id.levelLanguageProficiencyEditText, R.id.levelLanguageProficiencyErrorTextView)
        }
        errorValue.language?.let {
            handleMap(it, R.id.languageProficiencyEditText, R.id.languageProficiencyErrorTextView)
        }
    }

    /**
     * Registration errors are a plain list and are shown only on the first row, itemViews[0].
     */
    fun setErrorsRegistration(errorValue: MessageError) {
        errorValue.langLvl?.let {
            handleError(it, R.id.levelLanguageProficiencyEditText, R.id.levelLanguageProficiencyErrorTextView)
        }
        errorValue.language?.let {
            handleError(it, R.id.languageProficiencyEditText, R.id.languageProficiencyErrorTextView)
        }
    }

    /**
     * Expects a map from row-index strings to message lists. For example, {"1": ["msg"]} marks the
     * field in row 1 and shows "msg" under it.
     */
    private fun handleMap(
        errorValue: Any,
        editTextViewId: Int,
        errorTextViewId: Int,
    ) {
        (errorValue as LinkedTreeMap<String, ArrayList<String>>).forEach {
            // Keys that are not numbers, or name a row not bound yet, are skipped; only the first
            // message of each list is shown.
            val index = it.key.toIntOrNull()
            val text = it.value.first()

            index?.let(itemViews::getOrNull)?.let { row ->
                val editTextView = row.findViewById<EditText>(editTextViewId)
                val errorTextView = row.findViewById<TextView>(errorTextViewId)

                fillErrorView(editTextView, errorTextView, text)
            }
        }
    }

    private fun handleError(
        errorValue: Any,
        editTextViewId: Int,
        errorTextViewId: Int,
    ) {
        (errorValue as ArrayList<String>).let { errors ->
            val editTextView = itemViews[0].findViewById<EditText>(editTextViewId)
            val errorTextView = itemViews[0].findViewById<TextView>(errorTextViewId)

            fillErrorView(editTextView, errorTextView, errors.first())
        }
    }

    /**
     * Shared by both error paths: it marks the field selected and shows the message; clearErrors
     * resets both.
     */
    private fun fillErrorView(editText: EditText, errorTextView: TextView, value: String) {
        editText.isSelected = true
        errorTextView.text = value
        errorTextView.visibility = View.VISIBLE
    }
}
