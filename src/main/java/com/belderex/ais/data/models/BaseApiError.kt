/*
 * Holds an API error reply: a status string plus its error messages.
 */
package com.belderex.ais.data.models

data class BaseApiError(
    val status: String,
    val errors: ErrorMessage
)
