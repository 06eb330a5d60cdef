/*
 * Handles a tap on a shift entry in a dialog by passing the chosen shift on, then closing the
 * dialog.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import com.belderex.ais.data.models.Shift

internal class ShiftsDialogItemAction(
    private val dialog: Dialog,
    private val items: List<Shift>,
    private val onRightButtonClick: (Shift) -> Unit
) : (Shift, Int) -> Unit {
    override fun invoke(item: Shift, index: Int) {
        onRightButtonClick(item)
        dialog.dismiss()
    }
}
