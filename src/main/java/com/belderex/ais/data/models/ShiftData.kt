/*
 * Wraps a single Shift under a shift field.
 */
package com.belderex.ais.data.models

data class ShiftData(
    val shift: Shift
)
