/*
 * Callback that receives a week's events once they have been loaded.
 */
package com.fenleren.compass.systemCalendar.features.week

import com.fenleren.entities.dao.Event

import java.util.ArrayList

interface WeeklyCalendar {
    fun updateWeeklyCalendar(events: ArrayList<Event>)
}
