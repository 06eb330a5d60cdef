/*
 * Handles a pick in the area dialog by writing the chosen item into areaEditText and then closing
 * the dialog.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.widget.AutoCompleteTextView
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.ext.text.setString

class AreaItemSelectedListener(private val dialog: Dialog, private val items: List<CommonData>, private val activity: RegistrationActivity) : (CommonData, Int) -> Unit {
    override fun invoke(item: CommonData, pos: Int) {
        activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).setString(item.name)
        // SubmitClickListener later parses this tag back into the area id it sends.
        activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag = item.id
        dialog.dismiss()
    }
}
