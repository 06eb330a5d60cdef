/*
 * On click, opens a region-picker dialog. The area field's tag is used as an id to sort the
 * activity's region list, and that list is shown in a dialog. Picking an item writes its name and
 * id into the region field and closes the dialog. If the list is null or empty, no dialog appears.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ext.text.string
import com.belderex.ais.ui.adapters.LocalityNamesAdapter

internal class RegionDialogClickListener(private val activity: RegistrationActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing or non-numeric tag gives -1. For example, a tag of "12" gives 12, and "abc"
        // gives -1.
        val localityId = if (activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag != null)
            activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag.toString().toIntOrNull() ?: -1 else -1
        // sortById runs before regionsList is read.
        activity.sortById(localityId)
        val list = activity.regionsList
        if (!list.isNullOrEmpty()) {
            val dialog = Dialog(activity, R.style.AisDialog)
            dialog.setContentView(R.layout.dialog_select_region)
            val localitiesRecyclerView =
                dialog.findViewById<RecyclerView>(R.id.localitiesRecyclerView)
            val adapter = LocalityNamesAdapter()
            adapter.setItems(list)
            adapter.onItemClick { item, _ ->
                activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).string = item.name
                // The id is kept in the tag next to the visible name, the same way the area
                // field's tag is read above.
                activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag = item.id
                dialog.dismiss()
            }
            localitiesRecyclerView.adapter = adapter
            dialog.show()
        }
    }
}
