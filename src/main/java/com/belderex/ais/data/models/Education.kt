/*
 * Describes one education entry read from JSON, with snake_case keys renamed by SerializedName.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Education(
    val specialization: String,
    @SerializedName("education_level")
    val educationLevel: CommonData,
    @SerializedName("year_start")
    val yearStart: Int? = null,
    @SerializedName("year_end")
    val yearEnd: Int?,
    val institute: Institute? = null
) {
    /**
     * Builds an entry from plain values: the level gets an empty second field, yearStart stays
     * null, and the institute string is wrapped even when null.
     */
    constructor(specialization: String, educationLvl: Int, yearEnd: Int?, institute: String?) : this(
        specialization,
        educationLevel = CommonData(educationLvl, ""),
        yearEnd = yearEnd,
        institute = Institute(institute)
    )
}
