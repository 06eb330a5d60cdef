package com.belderex.ais.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Answer(
    val id: Int,
    @SerializedName("value")
    val valueAnswer: Any
) {
    // The server sends either a plain string or a list whose first element is the value
    val value: String
        get() = when{
            valueAnswer is String -> valueAnswer
            // Only the first list element is used; an empty list throws IndexOutOfBoundsException,
            // and other types give "".
            valueAnswer is List<*> -> "${valueAnswer[0]}"
            else -> ""
        }
}
