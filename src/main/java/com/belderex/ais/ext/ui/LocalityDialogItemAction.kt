/*
 * Handles a tap on a locality entry in a dialog by passing the chosen item on, then closing the
 * dialog.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import com.belderex.ais.data.models.CommonData

internal class LocalityDialogItemAction(
    private val dialog: Dialog,
    private val items: List<CommonData>,
    private val onRightButtonClick: (CommonData) -> Unit
) : (CommonData, Int) -> Unit {
    override fun invoke(item: CommonData, index: Int) {
        onRightButtonClick(item)
        dialog.dismiss()
    }
}
