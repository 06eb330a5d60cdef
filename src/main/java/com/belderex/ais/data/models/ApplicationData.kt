/*
 * Pairs a list of Question entries with an optional has_trends flag.
 */
package com.belderex.ais.data.models

data class ApplicationData(
    val has_trends: Boolean? = null,
    val questions: ArrayList<Question>
)
