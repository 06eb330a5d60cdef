@file:JvmName("PortfolioFragmentKt")

package com.belderex.ais.ui.fragments.portfolio

import android.Manifest

/**
 * Request code matched in PortfolioFragment.onActivityResult.
 */
const val REQUEST_STORAGE = 1010

val PERMISSIONS_STORAGE =
    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
