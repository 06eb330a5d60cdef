/*
 * Maps an address JSON object onto Kotlin properties through Gson, with SerializedName renaming
 * snake_case keys; every field is nullable and defaults to null, so keys missing from the JSON
 * stay null.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

/**
 * Any? fields take whatever JSON value arrives, so callers must check its runtime type; city,
 * street and source bind to keys of their own name.
 */
data class DadataData(
    @SerializedName("area")
    var areaId: Any? = null,
    @SerializedName("region")
    var regionId: Any? = null,
    @SerializedName("region_fias_id")
    val fias_region: String? = null,
    @SerializedName("region_kladr_id")
    val kladr_region: String? = null,
    @SerializedName("region_with_type")
    val region: String? = null,
    var city: String? = null,
    @SerializedName("city_area")
    var cityArea: Any? = null,
    @SerializedName("city_district")
    var cityDistrict: Any? = null,
    @SerializedName("kladr_city")
    var kladr_city: String? = null,
    @SerializedName("city_type")
    var city_type: String? = null,
    @SerializedName("fias_city")
    var fias_city: String? = null,
    @SerializedName("area_with_type")
    var area: String? = null,
    @SerializedName("street_with_type")
    var streetWithType: String? = null,
    var street: String? = null,
    @SerializedName("kladr_street")
    var kladr_street: String? = null,
    @SerializedName("fias_street")
    var fias_street: String? = null,
    @SerializedName("house")
    var house: String? = null,
    @SerializedName("postal_code")
    var postalCode: String? = null,
    @SerializedName("settlement_with_type")
    var settlement: String? = null,
    var source: Any? = null
)
