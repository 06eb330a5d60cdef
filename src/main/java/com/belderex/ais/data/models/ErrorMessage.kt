/*
 * Holds a single non-null text message as its only property.
 */
package com.belderex.ais.data.models

data class ErrorMessage(
    val message: String
)
