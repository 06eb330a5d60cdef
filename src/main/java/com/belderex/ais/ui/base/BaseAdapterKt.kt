package com.belderex.ais.ui.base

import android.view.View

/**
 * Keeps [view] as the row view of [position], so a list of row views stays indexed by adapter
 * position: a rebind replaces the row's entry instead of adding another.
 */
fun MutableList<View>.setRow(position: Int, view: View) {
    if (position < size) set(position, view) else add(view)
}
