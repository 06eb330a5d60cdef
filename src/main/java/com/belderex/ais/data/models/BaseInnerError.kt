/*
 * Pairs messages of generic type T, read from JSON messages, with an index.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class BaseInnerError<T>(
    @SerializedName("messages")
    val errors: T,
    val index: Int
)
