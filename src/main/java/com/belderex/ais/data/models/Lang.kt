/*
 * Pairs an id with a language and a language level, both CommonData.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Lang(
    val id: String,
    @SerializedName("language") val language: CommonData? = null,
    @SerializedName("languageLevel") val languageLevel: CommonData? = null
)
