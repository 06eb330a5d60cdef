/*
 * Holds a single non-null MessageError as its message property.
 */
package com.belderex.ais.data.models

data class Error(
    val message: MessageError
)
