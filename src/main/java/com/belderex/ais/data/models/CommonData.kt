/*
 * Describes one named item whose child regions use the same shape, so the items can form a tree.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson reads name from either a "name" or a "title" key, and kladr from "kladr_id"; regions and
 * kladr are null when the JSON lacks them.
 */
data class CommonData(
        val id: Int,
        @SerializedName("name", alternate = ["title"])
        var name: String,
        var regions: ArrayList<CommonData>? = null,
        @SerializedName("kladr_id") var kladr: String? = null
)
