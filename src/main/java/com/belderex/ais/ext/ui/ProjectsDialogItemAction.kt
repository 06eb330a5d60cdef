/*
 * Handles a tap on a project entry in a dialog by passing the chosen item on, then closing the
 * dialog.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import com.belderex.ais.data.models.Item

internal class ProjectsDialogItemAction(
    private val dialog: Dialog,
    private val items: List<Item>,
    private val onRightButtonClick: (Item) -> Unit
) : (Item, Int) -> Unit {
    override fun invoke(item: Item, index: Int) {
        onRightButtonClick(item)
        dialog.dismiss()
    }
}
