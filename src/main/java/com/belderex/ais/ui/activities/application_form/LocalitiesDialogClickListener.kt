/*
 * Used for a new application. On each click it opens a new dialog listing the trends of the shift
 * currently set on the event. Picking one stores its id in event.trendId, shows its name in the
 * locality field, enables the apply button and closes the dialog.
 */
package com.belderex.ais.ui.activities.application_form

import android.app.Dialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ui.adapters.LocalityNamesAdapter

internal class LocalitiesDialogClickListener(private val activity: ApplicationFormActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if event.shift is null, for example when the locality field is tapped before any
        // shift is set.
        val trends = activity.event.shift!!.trends
        val dialog = Dialog(activity, R.style.AisDialog)
        dialog.setContentView(R.layout.dialog_select_region)
        val localitiesRecyclerView = dialog.findViewById<RecyclerView>(R.id.localitiesRecyclerView)

        val adapter = LocalityNamesAdapter()
        adapter.setItems(trends)
        // onShiftChosen resets trendId and clears this field whenever the shift changes, so a pick
        // here holds only for the current shift.
        adapter.onItemClick { locality, _ ->
            activity.event.trendId = locality.id
            activity.findViewById<AutoCompleteTextView>(R.id.localityEditText).setText(locality.name)
            val applyFormTextView = activity.findViewById<TextView>(R.id.applyFormTextView)
            applyFormTextView.isEnabled = true
            dialog.dismiss()
        }
        localitiesRecyclerView.adapter = adapter
        dialog.show()
    }

}
