package com.belderex.ais.ui.activities.registration

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.ext.ui.chooseFromGallery
import com.belderex.ais.ext.ui.takePhoto
import com.belderex.ais.ext.ui.withPermissions

/**
 * The photo both registration screens take, from the gallery or the camera, each behind its
 * permissions; the path of a picked photo goes to onPicked.
 */
internal class RegistrationPhoto(
        private val activity: Activity,
        private val requestGallery: Int,
        private val permissionsGallery: Array<String>,
        private val requestCamera: Int,
        private val permissionsCamera: Array<String>,
        private val onPicked: (String) -> Unit
) {

    /**
     * Set when the camera is launched and read when its result comes back.
     */
    private var cameraPath: String? = null

    fun chooseFromGallery() {
        activity.withPermissions(permissionsGallery, requestGallery) { activity.chooseFromGallery(requestGallery) }
    }

    fun takePhoto() {
        activity.withPermissions(permissionsCamera, requestCamera) { cameraPath = activity.takePhoto(requestCamera) }
    }

    /** Goes on with the pick whose permissions were asked for, once all of them are granted. */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // An empty result means the request was interrupted. Any denied permission also stops the
        // pick.
        if (grantResults.isEmpty() || grantResults.contains(PackageManager.PERMISSION_DENIED)) return
        when (requestCode) {
            // With the permissions granted, the same pick is started again.
            requestGallery -> chooseFromGallery()
            requestCamera -> takePhoto()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick leaves the current photo unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // A gallery pick gives a content URI turned into a path. A camera pick uses the path
            // stored at launch.
            requestGallery -> data?.data?.extractPath()
            requestCamera -> cameraPath
            else -> null
        }?.let(onPicked)
    }
}
