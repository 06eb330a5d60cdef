/*
 * Passport details that Gson maps from and to JSON, with snake_case keys renamed onto camelCase
 * properties.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

/**
 * The issued_by_code key fills passportCode, and registration nests a Registration object.
 */
data class Passport(
    val series: String,
    val number: String,
    @SerializedName("issued_by")
    val issuedBy: String,
    @SerializedName("issued_by_code")
    val passportCode: String,
    @SerializedName("date_of_issue")
    val dateOfIssue: String,
    @SerializedName("place_of_birth")
    val placeOfBirth: String,
    val registration: Registration
)
