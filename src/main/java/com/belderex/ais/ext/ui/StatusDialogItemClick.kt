/*
 * Reports the tapped status key to onItemClick, then closes the dialog.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import com.belderex.ais.data.models.ApplicationStatusKey

internal class StatusDialogItemClick(
    private val dialog: Dialog,
    private val items: List<ApplicationStatusKey>,
    private val onItemClick: (ApplicationStatusKey) -> Unit
) : (ApplicationStatusKey, Int) -> Unit {
    override fun invoke(item: ApplicationStatusKey, index: Int) {
        onItemClick(item)
        // Runs only after onItemClick returns, so an exception there leaves the dialog open.
        dialog.dismiss()
    }
}
