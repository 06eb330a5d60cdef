@file:JvmName("ApplicationGrantActivityKt")

package com.belderex.ais.ui.activities.application_for_grant

import android.Manifest

/** Code of passport request*/
const val REQUEST_PASSPORT = 9001
/** Code of requisites request*/
const val REQUEST_REQUISITES = 9002
/** Code of snils request*/
const val REQUEST_SNILS = 9003
/** Code of inn request*/
const val REQUEST_INN = 9004
/**
 * Both write and read access are checked together before storage use.
 */
val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
