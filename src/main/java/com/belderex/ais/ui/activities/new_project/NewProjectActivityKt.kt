@file:JvmName("NewProjectActivityKt")

package com.belderex.ais.ui.activities.new_project

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE

/**
 * Child indexes of the screen's flipper, in order: project, smeta, plan.
 */
private const val FLIPPER_PROJECT = 0
private const val FLIPPER_SMETA = 1
private const val FLIPPER_PLAN = 2
/**
 * Request code for the storage permission request.
 */
private const val REQUEST_CODE = 1009

private val PERMISSIONS_STORAGE = arrayOf(
        WRITE_EXTERNAL_STORAGE,
        READ_EXTERNAL_STORAGE
)
