package com.belderex.ais.ui.activities.application_form

/**
 * Runtime permissions for reading and writing external storage, requested as one group.
 */
internal val PERMISSIONS_STORAGE = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)
