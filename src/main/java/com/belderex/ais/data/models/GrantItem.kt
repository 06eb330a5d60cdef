/*
 * Holds one expandable grant entry with optional text lines and attached PDF links.
 */
package com.belderex.ais.data.models

data class GrantItem(
    val title: String?,
    val innerText: Array<String>? = null,
    var isExpanded: Boolean = false,
    val links: ArrayList<PdfItem> = ArrayList(),
    val type: String
)
