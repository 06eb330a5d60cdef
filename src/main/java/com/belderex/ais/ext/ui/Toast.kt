/*
 * Shows a toast from plain text or from a string resource, and skips null or blank text.
 */
package com.belderex.ais.ext.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes messageRes: Int) {
    toast(getString(messageRes))
}

fun Context.toast(message: String?) {
    if (!message.isNullOrBlank()) {
        // Messages of up to 50 characters get the short duration; 51 or more get the long one.
        val duration = if (message.length <= 50) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        Toast.makeText(this, message, duration).show()
    }
}
