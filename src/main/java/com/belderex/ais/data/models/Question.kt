/*
 * Holds one question; only its two output fields are mutable, and the checkbox list starts out
 * empty.
 */
package com.belderex.ais.data.models

data class Question(
    val id: Int,
    val options: Options,
    val type: TypeField? = null,
    val value: String,
    val description: String? = null,
    var outputValueText: String? = null,
    var outputValueCheckBox: ArrayList<Pair<String, Int>> = arrayListOf()
)
