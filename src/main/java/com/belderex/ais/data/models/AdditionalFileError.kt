/*
 * Holds lists of error messages for the file and description keys; a key that is absent stays
 * null.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdditionalFileError (
    @SerializedName("file") val file: List<String>?,
    @SerializedName("description") val description: List<String>?,
)
