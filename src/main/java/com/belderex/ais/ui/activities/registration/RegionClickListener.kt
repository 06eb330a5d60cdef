/*
 * Opens a dialog that lists the activity's regions so the user can pick one. A pick goes to
 * RegionItemSelectedListener, which fills regionEditText.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.data.models.User
import com.belderex.ais.ui.adapters.LocalityNamesAdapter

internal class RegionClickListener(val user: User, val activity: RegistrationActivity, val activities: List<*>?, val otherUser: User?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If the user has a stored area id, sortById is called with it before regionsList is read;
        // users without one skip this call.
        user.address?.area?.id?.let {
            activity.sortById(it)
        }
        activity.regionsList?.let {
            // A null or empty regionsList opens no dialog. Because let is inline, this return
            // leaves onClick itself.
            if (it.isEmpty()) return
            val dialog = Dialog(activity, R.style.AisDialog)
            dialog.setContentView(R.layout.dialog_select_region)

            val recyclerView = dialog.findViewById<RecyclerView>(R.id.localitiesRecyclerView)
            val adapter = LocalityNamesAdapter()
            adapter.items = it
            adapter.onItemClick(RegionItemSelectedListener(dialog, it, this))
            recyclerView.adapter = adapter

            dialog.show()
        }
    }
}
