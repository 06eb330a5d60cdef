/*
 * Inflates a layout with this group as its parent, and looks up a view by an id that may be null.
 */
package com.belderex.ais.ext.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * attach defaults to false, so the parent's layout params apply but the view is returned
 * unattached.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attach: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attach)
}

fun View.findView(@IdRes id: Int?): View? {
    // A null id returns null without any lookup.
    return id?.let { findViewById(it) }
}
