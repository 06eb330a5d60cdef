/*
 * Serializable envelope holding a ListData of T read from the JSON data field.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BaseListResponse<T>(
    @SerializedName("data") val data: ListData<T>
): Serializable
