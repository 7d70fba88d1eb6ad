/*
 * Builds a week view from the "week_start_date_time" argument, or from today's midnight when the
 * argument is absent. It has a header of seven day labels, a column of 24 hour labels each one row
 * tall, and a frame on which events are placed by margins. WeeklyCalendarImpl loads the events and
 * calls updateWeeklyCalendar from another thread, so drawing is moved back to the main thread and
 * posted on the frame. Within each day column, the width is shared among events that touch each
 * other.
 */
package com.fenleren.compass.systemCalendar.features.week

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Range
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenleren.compass.R
import com.fenleren.compass.features.trainingSchedule.blockDetails.BlockDetailsActivity
import com.fenleren.compass.features.trainingSchedule.week.TrainingWeekActivity
import com.fenleren.compass.systemCalendar.extention.config
import com.fenleren.compass.systemCalendar.extention.seconds
import com.fenleren.compass.systemCalendar.extention.touch
import com.fenleren.entities.dao.Event
import org.joda.time.DateTime
import java.util.ArrayList

/**
 * One week of the stored schedule: seven day columns with each event drawn at its hours.
 */
class WeekFragmentsHolder : Fragment(), WeeklyCalendar {
    private lateinit var weekStart: DateTime
    private lateinit var viewWeekEvents: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_week_holder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        weekStart = arguments?.getString("week_start_date_time")?.let { DateTime.parse(it) } ?: DateTime().withTimeAtStartOfDay()
        viewWeekEvents = view.findViewById(R.id.viewWeekEvents)
        val days = view.findViewById<LinearLayout>(R.id.viewWeekDays)
        val hours = view.findViewById<LinearLayout>(R.id.viewWeekHours)
        val hourFormat = if (requireContext().config.use24HourFormat) "HH:mm" else "h a"
        for (day in 0 until 7) days.addView(label(weekStart.plusDays(day).toString("EEE d"), 1f))
        // Each hour label is one row tall, the same height that drawEvents maps to 3600 seconds,
        // so the labels line up with the events.
        for (hour in 0 until 24) hours.addView(label(weekStart.withHourOfDay(hour).toString(hourFormat), 0f, rowHeight()))
        (activity as? TrainingWeekActivity)?.updateActionBarTitle(
            weekStart.toString("d MMM") + " - " + weekStart.plusDays(6).toString("d MMM yyyy")
        )
        WeeklyCalendarImpl(this, requireContext()).updateWeeklyCalendar(weekStart.seconds())
    }

    private fun rowHeight() = resources.getDimensionPixelSize(R.dimen.dayview_row_height)

    private fun label(text: String, weight: Float, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) =
        TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            // A positive weight gives zero width, so the seven day labels share the row equally.
            // The hour labels fill their column and take the fixed row height.
            layoutParams = LinearLayout.LayoutParams(if (weight > 0) 0 else ViewGroup.LayoutParams.MATCH_PARENT, height, weight)
        }

    /** Called off the main thread by WeeklyCalendarImpl. */
    override fun updateWeeklyCalendar(events: ArrayList<Event>) {
        // post queues the drawing behind pending work on the frame, and isAdded skips it once the
        // fragment has left its activity.
        activity?.runOnUiThread { if (isAdded) viewWeekEvents.post { drawEvents(events) } }
    }

    private fun drawEvents(events: List<Event>) {
        viewWeekEvents.removeAllViews()
        val columnWidth = viewWeekEvents.width / 7
        // This gives pixels per second. For example, a 60 px row gives 60/3600, so a 90-minute
        // event is 90 px tall.
        val secondHeight = rowHeight() / 3600f
        for (day in 0 until 7) {
            val dayStart = weekStart.plusDays(day).seconds()
            // Each event's part in this day, as a range of seconds from the day's start.
            val parts = events.mapNotNull { event ->
                val from = maxOf(event.startTS, dayStart) - dayStart
                // Each event is clipped to the day's 86400 seconds. An event from 22:00 to 02:00
                // becomes 79200 to 86400 on its first day and 0 to 7200 on the next.
                val to = minOf(event.endTS, dayStart + 86400) - dayStart
                if (from < to) EventWeeklyView(event.id ?: 0, Range(from.toInt(), to.toInt())) else null
            }
            parts.forEach { part ->
                val overlapping = parts.filter { it.range.touch(part.range) }
                // The column width is split evenly among the parts in overlapping, and this part's
                // index in that list sets its offset within the day column.
                val slot = overlapping.indexOf(part)
                val width = columnWidth / overlapping.size
                val event = events.first { it.id == part.id }
                viewWeekEvents.addView(TextView(context).apply {
                    text = event.title
                    setTextColor(Color.WHITE)
                    setBackgroundColor(event.color)
                    alpha = if (event.isPastEvent) 0.6f else 1f
                    setOnClickListener {
                        startActivity(Intent(context, BlockDetailsActivity::class.java).putExtra("event_id", event.id))
                    }
                }, FrameLayout.LayoutParams(width, ((part.range.upper - part.range.lower) * secondHeight).toInt()).apply {
                    // The left margin is the day column's start plus the slot offset, and the top
                    // margin is the part's start in seconds scaled to pixels.
                    marginStart = day * columnWidth + slot * width
                    topMargin = (part.range.lower * secondHeight).toInt()
                })
            }
        }
    }
}
