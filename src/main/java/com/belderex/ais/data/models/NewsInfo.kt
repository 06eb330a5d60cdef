/*
 * Immutable news item read from JSON, with the short_title and pub_date keys mapped onto
 * shortTitle and publishDate.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import java.util.Calendar

@Keep
data class NewsInfo(
    val id: Int,
    val description: String,
    val image: String,
    val text: String,
    val title: String,
    @SerializedName("short_title")
    val shortTitle: String,
    @SerializedName("pub_date")
    val publishDate: Calendar
)
