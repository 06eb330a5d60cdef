/*
 * postDelayed with the lambda last. The activity form posts to its window's decor view and returns
 * whether the action was queued.
 */
package com.belderex.ais.ext.ui

import android.app.Activity
import android.view.View

fun View.postView(delay: Long = 0, action: () -> Unit): Boolean = postDelayed(action, delay)

fun Activity.postView(delay: Long = 0, action: () -> Unit): Boolean = window.decorView.postView(delay, action)
