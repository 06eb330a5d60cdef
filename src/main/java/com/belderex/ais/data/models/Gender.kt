/*
 * Two genders, each with a string and a number.
 */
package com.belderex.ais.data.models

enum class Gender(val sex: String, val sexId: Int) {
    MALE("male", 1),
    FEMALE("female", 2);

    /**
     * IdMap is keyed by the sex string, not by sexId.
     */
    object IdMap: Map<String, Gender> by values().associateBy(Gender::sex)
    companion object: List<Gender> by values().toList()
}
