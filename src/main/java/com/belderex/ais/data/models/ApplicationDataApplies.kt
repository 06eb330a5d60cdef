/*
 * Same shape as ApplicationData, but questions holds QuestionApplication entries instead.
 */
package com.belderex.ais.data.models

data class ApplicationDataApplies(
    val has_trends: Boolean? = null,
	val questions: ArrayList<QuestionApplication>
)
