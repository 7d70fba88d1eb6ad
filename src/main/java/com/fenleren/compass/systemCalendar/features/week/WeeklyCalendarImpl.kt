/*
 * Fetches a week of events from ScheduleUseCases in a GlobalScope coroutine, removes duplicates,
 * sets each event's past flag and color, stores the list in mEvents and passes it to the
 * WeeklyCalendar callback.
 */
package com.fenleren.compass.systemCalendar.features.week

import android.content.Context
import android.graphics.Color
import android.util.Log

import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.dao.Event

import java.util.ArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WeeklyCalendarImpl(val callback: WeeklyCalendar, val context: Context) {

    var mEvents: ArrayList<Event> = arrayListOf()

    fun updateWeeklyCalendar(weekStartTS: Long) {
        // one week in seconds
        val endTS = weekStartTS + 604800
        loadWeekEvents(weekStartTS, endTS) {
            mEvents = it
            // Runs on GlobalScope's default background dispatcher, not the main thread.
            callback.updateWeeklyCalendar(mEvents)
            Log.e("TRACKER", "==> it " + mEvents)
        }
    }

    private fun loadWeekEvents(weekStartTS: Long, endTS: Long, onEvents: (eventList: ArrayList<Event>) -> Unit) {
        GlobalScope.launch {
            // The end timestamp is passed first; distinct drops duplicates by Event equality.
            val events = ScheduleUseCases().getWeekScheduleDb(endTS, weekStartTS)
                .asSequence()
                .distinct()
                .toMutableList() as ArrayList<Event>
            events.forEach {
                it.updateIsPastEvent()
                it.color = Color.parseColor(it.specializationColor)
            }
            onEvents(events)
        }
    }
}
