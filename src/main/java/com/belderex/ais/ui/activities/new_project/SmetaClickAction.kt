/*
 * Runs with a tapped estimate row and opens the expense dialog filled with it, passing an edit
 * callback to write it back.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.Smeta
import com.belderex.ais.ext.ui.initExpensesDialog

class SmetaClickAction(
        val activity: NewProjectActivity
) : (Smeta) -> Unit {

    override fun invoke(smeta: Smeta) {
        activity.initExpensesDialog(smeta, onEdit = SmetaEditAction(this)).show()
    }
}
