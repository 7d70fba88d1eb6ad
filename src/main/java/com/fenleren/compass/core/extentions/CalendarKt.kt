/*
 * Formats a Calendar's date as zero-padded yyyy-MM-dd text using US-locale digits.
 */
package com.fenleren.compass.core.extentions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Calendar.toYyyyMmDdString(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time)
