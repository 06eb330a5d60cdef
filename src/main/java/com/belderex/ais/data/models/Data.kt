/*
 * Pairs a token read from the access_token JSON key with a User.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("access_token")
    val accessToken: String,
    val user: User,
)
