/*
 * Generic wrapper that reads a JSON items array into a list of T.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class ListData<T>(
    @SerializedName("items") val items: List<T>
)
