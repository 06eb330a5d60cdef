/*
 * Matches ApiError, but errors holds a list of MessageError values.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class ApiErrors(val status: String, val errors: ArrayList<MessageError>)
