/*
 * Function forms of the EditText string property and of setText.
 */
package com.belderex.ais.ext.text

import android.widget.EditText

fun EditText.getString(): String = string

fun EditText.setString(value: String?) {
    setText(value)
}
