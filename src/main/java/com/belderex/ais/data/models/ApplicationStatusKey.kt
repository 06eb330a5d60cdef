/*
 * Enumerates application statuses, each pairing a wire key with a display title and a color
 * resource, and offers lookup by key plus list access to every value.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import com.belderex.ais.R

enum class ApplicationStatusKey(
    @SerializedName("key")
    val key: String,
    @SerializedName("title")
    val title: String,
    val colorResId: Int,
) {
    /**
     * NONE has no SerializedName, so Gson matches it only by its constant name; its title means
     * all applications.
     */
    NONE("none", "Все заявки", R.color.transparent),
    @SerializedName("recall")
    RECALL("recall", "Отозвана", R.color.engineering_international_orange),
    @SerializedName("rejected")
    REJECTED("rejected", "Отклонена", R.color.engineering_international_orange),
    @SerializedName("in_review")
    IN_REVIEW("in_review", "Рассматривается", R.color.blue),
    @SerializedName("approved")
    APPROVED("approved", "Одобрена", R.color.yellow_sea),
    @SerializedName("attended")
    ATTENDED("attended", "Присутствовал", R.color.mint),
    @SerializedName("confirmed")
    CONFIRMED("confirmed", "Подтверждена", R.color.confirmed);

    // Read-only lookup of statuses by their key
    object TypeMap : Map<String, ApplicationStatusKey> by ApplicationStatusKey.values().associate({ it.key to it })

    /**
     * The companion delegates List, so ApplicationStatusKey[0] yields NONE and size counts all
     * seven constants in declaration order.
     */
    companion object : List<ApplicationStatusKey> by ApplicationStatusKey.values().toList()
}
