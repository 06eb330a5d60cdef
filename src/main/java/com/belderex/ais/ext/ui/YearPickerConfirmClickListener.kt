/*
 * Confirm listener for the year picker dialog. It passes the dialog and the picker's current value
 * to the callback, then dismisses the dialog.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import com.belderex.ais.R

class YearPickerConfirmClickListener(
    private val dialog: Dialog,
    private val startYear: Int?,
    private val onRightButtonClick: ((dialog: Dialog, year: Int) -> Unit)
) : View.OnClickListener {
    override fun onClick(v: View?) {
        onRightButtonClick(dialog, dialog.findViewById<NumberPicker>(R.id.numberPicker1).value)
        // Dismissal comes after the callback, so the callback can still read the dialog's views.
        dialog.dismiss()
    }
}
