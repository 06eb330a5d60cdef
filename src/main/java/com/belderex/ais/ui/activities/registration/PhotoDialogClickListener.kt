/*
 * Shows a dialog that offers two photo sources, gallery or camera. Each option gets a listener
 * that calls the matching activity method through this listener and then dismisses the dialog.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.belderex.ais.R

internal class PhotoDialogClickListener(val activity: RegistrationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = Dialog(activity, R.style.AisDialog)
        dialog.setContentView(R.layout.dialog_photo)

        // The views are looked up only after setContentView, because before that the dialog has no
        // content to search.
        dialog.findViewById<TextView>(R.id.galleryTextView).setOnClickListener(GalleryClickListener(dialog, this))
        dialog.findViewById<TextView>(R.id.takePhotoTextView).setOnClickListener(TakePhotoClickListener(dialog, this))
        dialog.show()
    }
}
