/*
 * Calendar field accessors and a file size formatter. Months are zero-based as Calendar keeps
 * them, so January is 0.
 */
package com.belderex.ais.ext.date

import java.io.File
import java.util.Calendar

fun Calendar.getYear(): Int = get(Calendar.YEAR)

fun Calendar.getMonth(): Int = get(Calendar.MONTH)

fun Calendar.getDayOfMonth(): Int = get(Calendar.DAY_OF_MONTH)

fun Calendar.setYear(year: Int) = set(Calendar.YEAR, year)

fun Calendar.setMonth(month: Int) = set(Calendar.MONTH, month)

fun Calendar.setDayOfMonth(day: Int) = set(Calendar.DAY_OF_MONTH, day)

/**
 * Divides the byte count by 1048576 and keeps two decimals, so 1572864 bytes gives "1.50 МБ". The
 * decimal separator follows the default locale.
 */
fun File.getFileSizeMegaBytes(): String = String.format("%.2f МБ", length() / (1024.0 * 1024.0))
