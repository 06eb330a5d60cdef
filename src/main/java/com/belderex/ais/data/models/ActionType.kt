/*
 * Lists three action kinds as plain constants with no data.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep

@Keep
enum class ActionType {
    NOTHING,
    SINGLE_DAY,
    NEW_LINE
}
