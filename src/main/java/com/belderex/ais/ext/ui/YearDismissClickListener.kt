/*
 * Click listener that only dismisses the given dialog, whichever view was clicked.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import android.view.View

class YearDismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
