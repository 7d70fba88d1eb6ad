/*
 * Returns the first six characters of an eight-character code, otherwise an empty string.
 */
package com.fenleren.compass.systemCalendar.extention

fun String.getMonthCode(): String = if (length == 8) substring(0, 6) else ""
