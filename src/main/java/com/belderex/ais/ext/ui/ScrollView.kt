/*
 * Scroll helpers for horizontal and nested scroll views. Each runs its scroll through postView and
 * returns that call's Boolean result.
 */
package com.belderex.ais.ext.ui

import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.widget.NestedScrollView

fun HorizontalScrollView.expandToEnd(): Boolean {
    return postView { fullScroll(View.FOCUS_RIGHT) }
}

fun HorizontalScrollView.expandToStart(): Boolean {
    return postView { smoothScrollTo(0, 0) }
}

/**
 * Scrolls to half of positionX; for example, 400 scrolls to x = 200.
 */
fun HorizontalScrollView.expandToAverage(positionX: Int): Boolean {
    return postView { smoothScrollTo(positionX / 2, 0) }
}

fun NestedScrollView.expandToTop(): Boolean {
    return postView { smoothScrollTo(0, 0) }
}

fun NestedScrollView.expandToBottom(): Boolean {
    return postView { fullScroll(View.FOCUS_DOWN) }
}
