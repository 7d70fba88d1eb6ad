/*
 * Shows one month as a seven-column grid of 42 days, starting from the month in the "day_code"
 * argument or from today. Each onResume and each tap on the previous or next button reloads every
 * stored event on an IO coroutine and rebuilds the adapter on the main thread. Days outside the
 * month are drawn grey. Each day lists the events that overlap it, coloured by specialization, and
 * taps open the week view or the block's details.
 */
package com.fenleren.compass.systemCalendar.features.month

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.features.trainingSchedule.blockDetails.BlockDetailsActivity
import com.fenleren.compass.features.trainingSchedule.month.TrainingScheduleActivity
import com.fenleren.compass.systemCalendar.extention.seconds
import com.fenleren.compass.systemCalendar.helpers.Formatter
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.dao.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * One month of the stored schedule, narrowed by the saved filter: a tap on a day opens its week,
 * a tap on an event its block.
 */
class MonthFragmentsHolder : Fragment() {
    private var month = DateTime()
    private var events: List<Event> = emptyList()
    private lateinit var rvMonth: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_month_holder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs on every view creation, so a recreated view starts again from the argument
        // instead of from the month last navigated to.
        month = Formatter.getDateTimeFromCode(arguments?.getString("day_code") ?: Formatter.getTodayCode())
        rvMonth = view.findViewById(R.id.rvMonth)
        // Seven spans make each grid row one week.
        rvMonth.layoutManager = GridLayoutManager(context, 7)
        view.findViewById<View>(R.id.btnPreviousMonth).setOnClickListener { goToDateTime(month.minusMonths(1)) }
        view.findViewById<View>(R.id.btnNextMonth).setOnClickListener { goToDateTime(month.plusMonths(1)) }
    }

    override fun onResume() {
        super.onResume()
        // The filter screen may have changed what is shown.
        goToDateTime(month)
    }

    fun goToDateTime(dateTime: DateTime) {
        month = dateTime
        (activity as? TrainingScheduleActivity)?.updateActionBarTitle(month.toString("MMMM yyyy"))
        GlobalScope.launch(Dispatchers.IO) {
            val stored = ScheduleUseCases().getAllScheduleDb()
            withContext(Dispatchers.Main) {
                events = stored
                // The load can finish after the fragment has been detached, so the adapter is set
                // only while the fragment is still added.
                if (isAdded) rvMonth.adapter = DaysAdapter(monthDays())
            }
        }
    }

    /** Six weeks from the Sunday on or before the month's first day. */
    private fun monthDays(): List<DateTime> {
        val first = month.withDayOfMonth(1).withTimeAtStartOfDay()
        // Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so % 7 gives 0 for Sunday and 3
        // for Wednesday. A month that starts on a Wednesday therefore begins the grid three days
        // earlier, on a Sunday. Forty-two days make six full weeks.
        val start = first.minusDays(first.dayOfWeek % 7)
        return (0 until 42).map { start.plusDays(it) }
    }

    private fun eventsOf(day: DateTime) =
        events.filter { it.startTS < day.plusDays(1).seconds() && it.endTS > day.seconds() }

    private inner class DaysAdapter(private val days: List<DateTime>) : RecyclerView.Adapter<DaysAdapter.DayVh>() {
        inner class DayVh(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DayVh(LayoutInflater.from(parent.context).inflate(R.layout.row_month_day, parent, false))

        override fun getItemCount() = days.size

        override fun onBindViewHolder(holder: DayVh, position: Int) {
            val day = days[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tvDayNumber).apply {
                text = day.dayOfMonth.toString()
                // Only the month number is compared. This is enough because the 42 days shown span
                // at most three consecutive months.
                val color = if (day.monthOfYear == month.monthOfYear) R.color.textBlackDark else R.color.textGray
                setTextColor(ContextCompat.getColor(context, color))
            }
            view.setOnClickListener { (activity as? TrainingScheduleActivity)?.openWeekViewForDay(day) }
            val holderEvents = view.findViewById<LinearLayout>(R.id.viewDayEvents)
            // Rows are recycled, so the labels left over from the previous day bound to this row
            // are removed first.
            holderEvents.removeAllViews()
            eventsOf(day).forEach { event ->
                val label = LayoutInflater.from(view.context).inflate(R.layout.row_month_event, holderEvents, false) as TextView
                label.text = event.title
                // An unparsable or missing colour string makes parseColor throw, and such events
                // are drawn grey instead.
                label.setBackgroundColor(runCatching { Color.parseColor(event.specializationColor) }.getOrDefault(Color.GRAY))
                label.setOnClickListener {
                    startActivity(Intent(context, BlockDetailsActivity::class.java).putExtra("event_id", event.id))
                }
                holderEvents.addView(label)
            }
        }
    }
}
