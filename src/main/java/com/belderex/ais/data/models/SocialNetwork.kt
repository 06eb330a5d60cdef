/*
 * Plain name-and-link pair; being a data class gives it value equality and copy.
 */
package com.belderex.ais.data.models

data class SocialNetwork(
    val name: String,
    val link: String
)
