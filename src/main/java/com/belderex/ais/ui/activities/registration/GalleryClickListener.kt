/*
 * Starts choosing a photo from the gallery through the activity, then closes the photo source
 * dialog.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.view.View

internal class GalleryClickListener(private val dialog: Dialog, private val owner: PhotoDialogClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.chooseFromGallery()
        dialog.dismiss()
    }
}
