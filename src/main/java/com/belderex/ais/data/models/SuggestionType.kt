/*
 * Address levels from region down to street; the companion works as a list of all four.
 */
package com.belderex.ais.data.models

enum class SuggestionType {
    REGION,
    DISTRICT,
    LOCALITY,
    STREET;

    companion object : List<SuggestionType> by values().toList()
}
