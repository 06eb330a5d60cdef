/*
 * Pairs one event with a status, its timestamps and a shift, mapping the created_at and updated_at
 * keys.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class EventProfileResponse(
    val status: String,
    val event: EventInfo,
    @SerializedName("created_at")
    val createdAt: Calendar,
    @SerializedName("updated_at")
    val updatedAt: Calendar,
    val shift: Shift
)
