/*
 * Describes an institute; only name lacks a default, and code accepts any value type.
 */
package com.belderex.ais.data.models

data class Institute(
    val name: String?,
    val abbr: String? = null,
    val code: Any? = null,
    val city: String? = null
)
