/*
 * A selectable entry whose isChecked flag is mutable and starts false.
 */
package com.belderex.ais.data.models

data class Item(
    val id: Int,
    val name: String,
    val description: String,
    var isChecked: Boolean = false
)
