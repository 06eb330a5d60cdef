/*
 * Handles a pick from the project dialog: stores the item as the presenter's project, shows its
 * name in the project field, and closes the dialog.
 */
package com.belderex.ais.ui.activities.application_for_grant

import android.app.Dialog
import android.widget.EditText
import com.belderex.ais.R
import com.belderex.ais.data.models.Item

class ProjectItemSelected(
        private val dialog: Dialog,
        private val items: List<Item>,
        private val activity: ApplicationGrantActivity) : (Item, Int) -> Unit {
    override fun invoke(item: Item, i: Int) {
        // When presenter is null the choice is not stored, but the field text is still set and the
        // dialog still closes.
        activity.presenter?.run {
            project = item
        }

        activity.findViewById<EditText>(R.id.chooseProjectEditText).run {
            setText(item.name)
        }

        dialog.dismiss()
    }
}
