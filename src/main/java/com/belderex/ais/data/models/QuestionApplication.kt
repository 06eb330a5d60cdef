/*
 * Pairs a question with a nullable answer; the can_edit_answer key maps to canEditAnswer, whose
 * Kotlin default is true.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class QuestionApplication(
    val question: Question,
    val answer: Answer?,
    @SerializedName("can_edit_answer") val canEditAnswer: Boolean = true
)
