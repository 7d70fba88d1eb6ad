/*
 * Exposes the current vertical scroll position and accepts scroll and hour-margin updates.
 */
package com.fenleren.compass.systemCalendar.features.week

interface WeekFragmentListener {
    val currScrollY: Int

    fun scrollTo(y: Int)
    fun updateHoursTopMargin(margin: Int)
}
