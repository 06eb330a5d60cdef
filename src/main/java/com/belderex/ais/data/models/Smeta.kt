/*
 * Gson-mapped line item with title, cost, quantity and an optional id.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Smeta(
    @SerializedName("title") val title: String,
    @SerializedName("cost") val cost: Long,
    @SerializedName("quantity") val quantity: Long,
    @SerializedName("id") val id: Int? = null
){
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var adapterPosition: Int? = null
}
