/*
 * Holds an attached file's data, where description is the only mutable field.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * localPath has no SerializedName, so Gson reads the key named localPath.
 */
@Keep
data class AdditionalFile(
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("download_url")
    val downloadUrl: String? = null,
    val localPath: String? = null,
    @SerializedName("id")
    val id: String? = null
)
