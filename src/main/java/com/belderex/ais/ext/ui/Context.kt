/*
 * Context and Resources extensions wrap the compat lookups for permission status and colors, and
 * build a Dialog with the app's AisDialog style.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.belderex.ais.R

fun Context.checkPermissionCompat(permission: String) =
    ContextCompat.checkSelfPermission(this, permission)

inline fun Context.dialog(
    @LayoutRes layoutRes: Int,
    init: Dialog.() -> Unit = {}
): Dialog {
    // init runs after setContentView, so it can find the layout's views. The dialog is returned
    // without being shown.
    return Dialog(this, R.style.AisDialog).apply {
        setContentView(layoutRes)
        init()
    }
}

@ColorInt
inline fun Context.getColorCompat(@ColorRes colorResId: Int) =
    ContextCompat.getColor(this, colorResId)

/**
 * With a null theme, theme attributes in the color are not resolved.
 */
@ColorInt
inline fun Resources.getColorCompat(@ColorRes colorResId: Int) =
    ResourcesCompat.getColor(this, colorResId, null)
