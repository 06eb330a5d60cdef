/*
 * Handles a pick in the region dialog: the item's name goes into regionEditText, its id is stored
 * as that field's tag, and the dialog is dismissed.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.widget.AutoCompleteTextView
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.ext.text.setString

internal class RegionItemSelectedListener(private val dialog: Dialog, private val items: List<CommonData>, val owner: RegionClickListener) : (CommonData, Int) -> Unit {
    override fun invoke(item: CommonData, pos: Int) {
        owner.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).setString(item.name)
        owner.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag = item.id
        dialog.dismiss()
    }
}
