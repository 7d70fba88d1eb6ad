/*
 * Converts a Joda DateTime to Unix seconds, dropping leftover milliseconds.
 */
package com.fenleren.compass.systemCalendar.extention

import org.joda.time.DateTime

fun DateTime.seconds(): Long = millis / 1000
