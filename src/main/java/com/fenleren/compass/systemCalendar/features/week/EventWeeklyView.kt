/*
 * Pairs a Long id with an integer Range as a data-class value.
 */
package com.fenleren.compass.systemCalendar.features.week

import android.util.Range

data class EventWeeklyView(val id: Long, val range: Range<Int>)
