/*
 * Holds a user profile read through Gson, where SerializedName maps JSON keys such as
 * birthday_date, phone_number, citizenship, languages and social_networks onto the shorter
 * property names.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * Nullable properties such as job, sex, img and the lists hold null when their keys are absent or
 * null in the payload.
 */
data class User(val id: String,
                val firstname: String,
                val surname: String,
                val pathname: String,
                @SerializedName(value = "birthday_date") val birthday: Calendar,
                @SerializedName(value = "phone_number") val phone: String,
                val email: String,
                val image: String,
                val address: Address,
                val passport: Passport,
                val job: Job?,
                @SerializedName(value = "citizenship") val citizen: Citizen,
                val sex: Gender?,
                val img: String?,
                val education: ArrayList<Education>?,
                @SerializedName(value = "languages") val lang: ArrayList<Lang>?,
                val activities: ArrayList<Item>?,
                val events: ArrayList<EventProfileResponse>?,
                @SerializedName(value = "social_networks") val socialNetworks: ArrayList<SocialNetwork>?)
