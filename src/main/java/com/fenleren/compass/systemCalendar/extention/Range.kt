/*
 * Tests whether two integer ranges overlap; ranges sharing only an endpoint do not.
 */
package com.fenleren.compass.systemCalendar.extention

import android.util.Range

fun Range<Int>.touch(other: Range<Int>): Boolean {
    return  upper > other.lower && lower < other.upper
            || other.upper > lower && other.lower < upper
}
