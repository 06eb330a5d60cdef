/*
 * One page of EventInfo items together with the paging counters page, per_page and page_count.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class ResponseEvent(
    val page: Int,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("page_count") val pageCount: Int,
    val items: List<EventInfo>
)
