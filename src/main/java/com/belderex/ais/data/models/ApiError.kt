/*
 * Wraps an error response as a status string and one MessageError.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep

@Keep
data class ApiError(val status: String, val errors: MessageError)
