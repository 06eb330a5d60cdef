/*
 * Holds the shared date formatters and file key names used across the app. Each formatter is built
 * with the device's default locale as read when the object is first accessed, so the month names
 * from the MMMM and LLLL patterns follow that locale.
 */
package com.belderex.ais.util

import java.text.SimpleDateFormat
import java.util.Locale

object Constants {
    val DATE_TIME_FORMAT      = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val DATE_FORMAT_D_M       = SimpleDateFormat("dd.MM", Locale.getDefault())
    val DATE_FORMAT_D_M_Y     = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
    val DATE_TIME_FORMAT_HOUR_MINUTE     = SimpleDateFormat("HH:mm", Locale.getDefault())
    val DATE_FORMAT_DAY_MONTH     = SimpleDateFormat("dd MMMM", Locale.getDefault())
    /**
     * LLLL gives the standalone month name, the form used when a month appears without a day. The
     * day-month patterns use MMMM instead.
     */
    val DATE_FORMAT_MONTH     = SimpleDateFormat("LLLL", Locale.getDefault())
    val DATE_YEAR_FORMAT_MONTH = SimpleDateFormat("LLLL yyyy", Locale.getDefault())
    val DATE_FORMAT_DAY       = SimpleDateFormat("dd", Locale.getDefault())
    val DATE_TIME_COMMA_FORMAT= SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
    val TIME_FORMAT           = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Used with TIME_FORMAT by addedDateTime, and as the output pattern of
     * yearMonthDayToCommaDate.
     */
    val DATE_FORMAT_COMMA_SHORT   = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    val DATE_FORMAT_SHORT   = SimpleDateFormat("dd.MM.yy", Locale.getDefault())


    const val FILE_BANK_ACCOUNT = "file_bank_account"
    const val FILE_PASSPORT_SCAN = "file_passport_scan "
}
