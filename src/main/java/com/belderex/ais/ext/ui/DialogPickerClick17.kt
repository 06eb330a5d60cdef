package com.belderex.ais.ext.ui

import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import com.belderex.ais.R

internal class DialogPickerClick17(
    private val dialog: Dialog,
    private val startYear: Int?,
    private val onRightButtonClick: (Dialog, Int) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The picker value is read before dismiss, so the handler gets the value the user chose.
        onRightButtonClick(dialog, dialog.findViewById<NumberPicker>(R.id.numberPicker1).value)
        dialog.dismiss()
    }
}
