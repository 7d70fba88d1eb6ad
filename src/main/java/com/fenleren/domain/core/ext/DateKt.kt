package com.fenleren.domain.core.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"

/**
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone, to epoch seconds.
 */
fun String.toLongDate(): Long =
    SimpleDateFormat(DATE_TIME, Locale.US).parse(this)!!.time / 1000

fun getCurrentDateInYYY_MM_DD(): String =
    SimpleDateFormat(DATE_TIME, Locale.US).format(Date())
