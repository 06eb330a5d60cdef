/*
 * Read-only year and day-of-year properties; the day of year counts from 1.
 */
package com.belderex.ais.ext.date

import java.util.Calendar

val Calendar.year: Int get() = get(Calendar.YEAR)

val Calendar.dayOfYear: Int get() = get(Calendar.DAY_OF_YEAR)
