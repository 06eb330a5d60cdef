package com.belderex.ais.data.models

/**
 * Each citizen code must be unique, since IdMap keeps only the last duplicate.
 */
enum class Citizen(val citizen: String) {
    RU("ru"),
    RU_INO("ru-ino"),
    INO("ino");

    // The companion acts as a read-only list of all values.
    companion object : List<Citizen> by values().toList()

    // Read-only lookup from the citizen code to its value.
    object IdMap : Map<String, Citizen> by Citizen.values().associateBy({ it.citizen }, { it })
}
