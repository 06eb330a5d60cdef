/*
 * An uploaded file shown as a portfolio item, with Gson mapping its created_at and updated_at
 * keys.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class File(
        val id: Int,
        val link: String,
        val name: String,
        @SerializedName("created_at")
        val createdAt: Calendar,
        @SerializedName("updated_at")
        val updatedAt: Calendar
) : PortfolioItem {

        /**
         * This is a computed getter with no backing field, so Gson never reads it from or writes
         * it to JSON.
         */
        override val viewType: FileType
                get() = FileType.FILE
}
