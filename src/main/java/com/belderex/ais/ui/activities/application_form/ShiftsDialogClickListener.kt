/*
 * Opens a dialog listing all of the event's shifts. A pick stores the shift on the event, writes
 * its name into the shift field, enables the apply button and closes the dialog. Writing the name
 * is what makes the activity load that shift's form.
 */
package com.belderex.ais.ui.activities.application_form

import android.app.Dialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ui.adapters.ShiftsAdapter

internal class ShiftsDialogClickListener(private val activity: ApplicationFormActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val shifts = activity.event.shifts
        val dialog = Dialog(activity, R.style.AisDialog)
        // Reuses the region dialog layout and its RecyclerView to show shifts.
        dialog.setContentView(R.layout.dialog_select_region)
        val localitiesRecyclerView = dialog.findViewById<RecyclerView>(R.id.localitiesRecyclerView)

        val adapter = ShiftsAdapter()
        adapter.setItems(shifts)
        adapter.onItemClick { shift, _ ->
            activity.event.shift = shift
            activity.findViewById<AutoCompleteTextView>(R.id.shiftEditText).setText(shift.name)
            val applyFormTextView = activity.findViewById<TextView>(R.id.applyFormTextView)
            applyFormTextView.isEnabled = true
            dialog.dismiss()
        }
        localitiesRecyclerView.adapter = adapter
        dialog.show()
    }

}
