package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.widget.AutoCompleteTextView
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.ext.text.setString

/**
 * Shows the chosen region's name and keeps its id in the region field's tag, then closes the
 * dialog.
 */
internal class RegionItemSelectedListener(private val dialog: Dialog, private val items: List<CommonData>, val owner: RegionClickListener) : (CommonData, Int) -> Unit {
    override fun invoke(t: CommonData, p1: Int) {
        owner.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).setString(t.name)
        // The id lives in the tag because the visible text is only the name.
        owner.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag = t.id
        dialog.dismiss()
    }
}
