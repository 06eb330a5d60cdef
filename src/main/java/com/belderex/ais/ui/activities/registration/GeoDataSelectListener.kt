/*
 * Applies an area picked in the area dialog to the registration form and then closes the dialog.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.widget.AutoCompleteTextView

import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.ext.text.setString

class GeoDataSelectListener(private val dialog: Dialog, private val items: List<*>, private val activity: RegistrationActivity) :
        ((CommonData, Int) -> Unit) {
    override fun invoke(item: CommonData, pos: Int) {
        // The field shows the area's name, and the area's id is kept in the field's tag.
        activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).setString(item.name)
        activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag = item.id
        activity.sortById(item.id)
        // Locality, street and region belonged to the old area, so they are emptied. The region's
        // tag is cleared too, so no old id stays behind.
        activity.findViewById<AutoCompleteTextView>(R.id.localityEditText).setString("")
        activity.findViewById<AutoCompleteTextView>(R.id.streetEditText).setString("")
        activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag = null
        activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).setString("")
        dialog.dismiss()
    }

}
