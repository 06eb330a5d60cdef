package com.belderex.ais.ui.activities.registration

import android.Manifest

/**
 * Child indexes of the registration ViewFlipper, in step order from 0 to 4.
 */
private const val FLIPPER_MAIN_INFO = 0
private const val FLIPPER_PERSONAL_DATA = 1
private const val FLIPPER_EDUCATION = 2
private const val FLIPPER_ACTIVITY = 3
private const val FLIPPER_CAREER = 4
/**
 * Distinct request codes let the activity result callback tell the camera result from the gallery
 * result.
 */
private const val REQUEST_CAMERA = 3846
private const val REQUEST_GALLERY = 3847
/**
 * The camera path asks for storage access as well as the camera itself.
 */
private val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
private val PERMISSIONS_GALLERY = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
