/*
 * Pairs a country's numeric id with its title_ru text.
 */
package com.belderex.ais.data.models

data class CountryData(
    val id: Int,
    val title_ru: String
)
