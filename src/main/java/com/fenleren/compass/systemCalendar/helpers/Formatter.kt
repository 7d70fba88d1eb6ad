/*
 * Converts between Joda-Time values and yyyyMMdd day codes in the default time zone.
 */
package com.fenleren.compass.systemCalendar.helpers

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Day codes are "yyyyMMdd".
 */
object Formatter {
    private const val DAY_CODE = "yyyyMMdd"

    fun getTodayCode(): String = DateTime().toString(DAY_CODE)

    /**
     * Parses to the start of that day; a malformed code throws.
     */
    fun getDateTimeFromCode(dayCode: String): DateTime =
        DateTimeFormat.forPattern(DAY_CODE).parseDateTime(dayCode)
}
