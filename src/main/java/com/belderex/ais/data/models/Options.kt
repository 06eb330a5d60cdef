/*
 * Holds whether an answer is required, with an optional answer list or single answer, and turns
 * that flag into a View visibility constant.
 */
package com.belderex.ais.data.models

import android.view.View
import androidx.annotation.Keep

@Keep
data class Options(
    val required: Boolean,
    val answers: List<Answer>? = null,
    val answer: Answer? = null

) {
    fun isVisibleRequired() = if (required) View.VISIBLE else View.GONE
}
