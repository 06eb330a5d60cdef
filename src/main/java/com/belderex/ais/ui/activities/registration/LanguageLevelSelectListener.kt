/*
 * Handles a pick in the language-level dialog. The level goes to the language row given at
 * construction, not to the tapped index pos, and then the dialog closes.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog

import com.belderex.ais.data.models.CommonData

class LanguageLevelSelectListener(private val dialog: Dialog, private val items: List<*>, private val activity: RegistrationActivity, private val position: Int) :
        ((CommonData, Int) -> Unit) {
    override fun invoke(item: CommonData, pos: Int) {
        activity.languageAdapter.updateLevelProficiency(position, item)
        dialog.dismiss()
    }
}
