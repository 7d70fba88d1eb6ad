/*
 * Parses the first ten characters of a string as a US-locale yyyy-MM-dd date. Any failure,
 * including null or too-short input, gives a null date, which the week-day functions turn into an
 * empty string.
 */
package com.fenleren.compass.core.extentions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The week day of a "yyyy-MM-dd…" date, in the app's language.
 */
fun String.getDayWeekName(): String =
    convertNormalToDate(this)?.let { SimpleDateFormat("EEEE", Locale.getDefault()).format(it) } ?: ""

@JvmName("getDayWeekNameOf") fun getDayWeekName(date: String?): String = date?.getDayWeekName() ?: ""

fun convertNormalToDate(date: String?): Date? =
    try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date!!.take(10))
    } catch (e: Exception) {
        null
    }

fun String.isYes(): Boolean = equals("yes", ignoreCase = true)
