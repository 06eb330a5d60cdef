/*
 * A named URL with Gson-mapped created_at and updated_at timestamps.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class Link(
    val id: Int,
    val link: String,
    val name: String,
    @SerializedName("created_at") val createdAt: Calendar,
    @SerializedName("updated_at") val updatedAt: Calendar
) : PortfolioItem {

    /**
     * As a PortfolioItem, a link always reports FileType.LINK as its view type.
     */
    override val viewType get() = FileType.LINK
}
