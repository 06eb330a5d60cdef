/*
 * Starts taking a photo through the activity, then closes the photo source dialog it was opened
 * from.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.view.View

internal class TakePhotoClickListener(private val dialog: Dialog, private val owner: PhotoDialogClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.takePhoto()
        dialog.dismiss()
    }
}
