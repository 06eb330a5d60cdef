/*
 * Handles a pick in the education-level dialog. The level goes to the education row given at
 * construction, not to the tapped index pos, and then the dialog closes.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog

import com.belderex.ais.data.models.CommonData

class EducationLevelSelectListener(private val dialog: Dialog, private val items: List<*>, private val activity: RegistrationActivity, private val position: Int) :
    ((CommonData, Int) -> Unit) {
    override fun invoke(item: CommonData, pos: Int) {
        activity.educationAdapter.updateLevelEducation(position, item)
        dialog.dismiss()
    }
}
