@file:JvmName("GrantActivityKt")

package com.belderex.ais.ui.activities.grant

import android.Manifest

/**
 * Request code matched in onRequestPermissionsResult; the same value is used in the login package.
 */
internal const val REQUEST_STORAGE = 3849
internal val PERMISSIONS_STORAGE = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
