/*
 * Robolectric tests for the training schedule: the month grid, the filter screen, the week view,
 * block details and the week loader. openSchedule goes from Home to the schedule. showMonth taps
 * the month buttons until the toolbar title's month and year match the target, and waits after
 * each tap for the grid's adapter to be replaced. cell turns a day into its position in a 42-day
 * grid that starts on the Sunday on or before the month's first day. The tests check the event
 * titles in cells before and after filtering, and how an evening event is drawn in the week. They
 * also check that a recreated screen keeps one calendar fragment, that every grid day opens its
 * own week, and which stored items the week loader returns.
 */
package com.fenleren.compass.features

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.trainingSchedule.blockDetails.BlockDetailsActivity
import com.fenleren.compass.features.trainingSchedule.filter.ScheduleFilterActivity
import com.fenleren.compass.features.trainingSchedule.month.TrainingScheduleActivity
import com.fenleren.compass.features.trainingSchedule.week.TrainingWeekActivity
import com.fenleren.compass.systemCalendar.extention.seconds
import com.fenleren.compass.systemCalendar.features.month.MonthFragmentsHolder
import com.fenleren.compass.systemCalendar.features.week.WeekFragmentsHolder
import com.fenleren.compass.systemCalendar.features.week.WeeklyCalendar
import com.fenleren.compass.systemCalendar.features.week.WeeklyCalendarImpl
import com.fenleren.domain.repositories.schedule.ScheduleRepository
import com.fenleren.entities.dao.Event
import com.fenleren.entities.models.TrainingScheduleModel
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.ArrayList

/**
 * Event titles as the cells and the week view show them: specialty, then trainee.
 */
private const val IM_OMAR = "Internal Medicine - Omar Haddad"
private const val EM_OMAR = "Emergency Medicine - Omar Haddad"
private const val PED_SARA = "Paediatrics - Sara Nasser"
private const val GS_YOUSSEF = "General Surgery - Youssef Kamal"

/** Taps row [row] of the single-choice dialog shown last. */
internal fun AppDriver.choose(row: Int) {
    // The dialog's list fills after it appears, hence the wait. getChildAt counts laid-out rows,
    // so row is an index among the rows on screen.
    val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSingleSelect)
    check(waitUntil { rows.childCount > row }) { "the dialog has no row $row" }
    click(rows.getChildAt(row))
}

/** Home → training schedule, as trainee 1. */
internal fun AppDriver.openSchedule(): TrainingScheduleActivity {
    home()
    click(view(R.id.viewTrainingTable))
    return next(TrainingScheduleActivity::class.java)
}

// tall enough for the month's 42 days to be laid out at once
@Config(qualifiers = "h1400dp")
@RunWith(RobolectricTestRunner::class)
class TrainingScheduleJobTest {
    private val app = AppDriver()
    /**
     * Midnight of the current day, matching the day starts that cell() computes and the week start
     * that is compared below.
     */
    private val today = DateTime().withTimeAtStartOfDay()

    @After
    fun close() = app.finish()

    /**
     * The toolbar title has the form "MMMM yyyy", so parsing it yields a date on day 1 whose month
     * and year can be compared.
     */
    private fun shownMonth() = DateTimeFormat.forPattern("MMMM yyyy").parseDateTime(app.view<TextView>(R.id.tvToolBarTitle).text.toString())

    /** Pages the month view to [month] and waits for its days. */
    private fun showMonth(month: DateTime) {
        val days = app.view<RecyclerView>(R.id.rvMonth)
        check(app.waitUntil { days.adapter != null })
        // Only month and year are compared, because the title has no day. Each tap moves one month
        // toward the target.
        while (shownMonth().monthOfYear != month.monthOfYear || shownMonth().year != month.year) {
            val before = days.adapter
            app.click(app.view(if (shownMonth().isBefore(month)) R.id.btnNextMonth else R.id.btnPreviousMonth))
            // The adapter is compared by identity: a new adapter instance is the sign that the
            // next month has loaded.
            check(app.waitUntil { days.adapter !== before })
        }
    }

    /** The cell of [day] in the month view of [month] (six weeks from the Sunday on or before its first day). */
    private fun cell(day: DateTime, month: DateTime = day): View {
        showMonth(month)
        val first = month.withDayOfMonth(1).withTimeAtStartOfDay()
        // Joda numbers the days 1 for Monday through 7 for Sunday, so %7 maps Sunday to 0 and
        // steps back to the grid's Sunday. For example, when the 1st is a Wednesday (3), the grid
        // starts 3 days earlier and the 1st sits at position 3. Passing a different month reaches
        // neighbouring days shown in that month's grid.
        val position = Days.daysBetween(first.minusDays(first.dayOfWeek % 7), day).days
        val days = app.view<RecyclerView>(R.id.rvMonth)
        // findViewByPosition returns null until that cell has been laid out.
        check(app.waitUntil { days.layoutManager!!.findViewByPosition(position) != null })
        return days.layoutManager!!.findViewByPosition(position)!!
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null when
     * none matches.
     */
    private fun textView(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textView(g.getChildAt(it), text) } }

    /**
     * The cell's first text is dropped as the day number, and the rest are kept as event titles in
     * a set, so order and repeats do not matter.
     */
    private fun eventsOn(day: DateTime) = app.texts(cell(day)).drop(1).toSet()

    /** Opens the filter screen, makes [choices] there, searches and comes back to the month. */
    private fun filter(choices: () -> Unit = {}) {
        val days = app.view<RecyclerView>(R.id.rvMonth)
        // The Filter control is found by its text inside the toolbar; !! fails the test when it is
        // missing.
        app.click(textView(app.view(R.id.viewToolBar), "Filter")!!)
        val screen = app.next(ScheduleFilterActivity::class.java)
        // The four specialty rows must be shown before choices() taps them.
        check(app.waitUntil { app.view<RecyclerView>(R.id.rvTrainSpecial).childCount == 4 })
        choices()
        app.click(app.view(R.id.btnSearch))
        // Search must close the filter screen; back() then returns to the month, whose adapter
        // must be replaced before its cells are read.
        assertTrue(screen.isFinishing)
        val before = days.adapter
        app.back()
        check(app.waitUntil { days.adapter !== before })
        app.waitUntil(1000) { false } // the month may load twice: for the block's date, then on resume
    }

    @Test
    fun monthShowsStoredEventsAndTheFilterNarrowsThem() {
        app.openSchedule()
        assertEquals(setOf(IM_OMAR, PED_SARA, GS_YOUSSEF), eventsOn(today))
        assertEquals(setOf(EM_OMAR, GS_YOUSSEF), eventsOn(today.plusDays(2)))
        showMonth(today.plusMonths(2))
        // Internal Medicine, my schedule, block 1: the month of the block's start is shown
        filter {
            // Specialty row 0, then option 1 of the table dialog and option 0 of the block dialog;
            // the assertion confirms the labels these choices set.
            app.click(app.view<RecyclerView>(R.id.rvTrainSpecial).getChildAt(0))
            app.click(app.view(R.id.tvTable))
            app.choose(1)
            app.click(app.view(R.id.tvBlock))
            app.choose(0)
            assertTrue(app.texts().containsAll(listOf("My schedule", "Block 1")))
        }
        // Filtering moves the grid to the month of the block's start, expected to be the month of
        // the day seven days back. The comparison uses the title format, so the day is ignored.
        assertEquals(today.minusDays(7).toString("MMMM yyyy"), shownMonth().toString("MMMM yyyy"))
        assertEquals(setOf(IM_OMAR), eventsOn(today))
        // Only the Internal Medicine event is left, and the day two days ahead has none.
        assertEquals(emptySet<String>(), eventsOn(today.plusDays(2)))
        // nothing chosen clears the filter
        filter()
        assertEquals(setOf(IM_OMAR, PED_SARA, GS_YOUSSEF), eventsOn(today))
    }

    @Test
    fun aTappedDayOpensItsWeekAndAnEventItsBlockWithItsVacations() {
        app.openSchedule()
        // event 2: Emergency Medicine, trainee 1, from day 2 20:00 to day 3 08:00; vacation 1 is days 3-4
        val day = today.plusDays(2)
        app.click(cell(day))
        val week = app.next(TrainingWeekActivity::class.java)
        // The week title begins with its Sunday in "d MMM" form followed by " - ".
        app.waitForText(day.minusDays(day.dayOfWeek % 7).toString("d MMM") + " - ")
        val frame = app.view<FrameLayout>(R.id.viewWeekEvents)
        check(app.waitUntil { frame.childCount > 0 })
        // Pixel height of one hour row, used to turn hours into margins and heights.
        val hour = week.resources.getDimensionPixelSize(R.dimen.dayview_row_height)
        val drawn = (0 until frame.childCount).map { frame.getChildAt(it) as TextView }.filter { it.text == EM_OMAR }
        // The event runs past midnight, so more than one piece can carry this title. marginStart
        // divided by the column width (frame.width / 7) gives the weekday column, 0 for Sunday,
        // and the piece chosen is the one in the tapped day's column.
        val evening = drawn.first { (it.layoutParams as FrameLayout.LayoutParams).marginStart / (frame.width / 7) == day.dayOfWeek % 7 }
        // The piece starts at 20:00 and, ending at midnight within its day, is 4 hours tall: top
        // is 20 rows and height is 4 rows.
        assertEquals(20 * hour, (evening.layoutParams as FrameLayout.LayoutParams).topMargin)
        assertEquals(4 * hour, evening.layoutParams.height)
        app.click(evening)
        app.next(BlockDetailsActivity::class.java)
        app.waitForText("Emergency department, Building A")
        // Vacation rows are picked out by the leading "20" of their yyyy-MM-dd text, and must be
        // exactly days 3 and 4 after today.
        assertEquals(listOf(today.plusDays(3).toString("yyyy-MM-dd"), today.plusDays(4).toString("yyyy-MM-dd")),
            app.texts(app.view(R.id.rvVacations)).filter { it.startsWith("20") })
    }

    @Test
    fun turnedMonthAndWeekScreensHoldOneCalendarEach() {
        val application = RuntimeEnvironment.getApplication()
        for ((screen, calendar) in listOf(TrainingScheduleActivity::class.java to MonthFragmentsHolder::class.java,
                TrainingWeekActivity::class.java to WeekFragmentsHolder::class.java)) {
            // Each screen is built with a week start extra and then recreated as on a
            // configuration change. A second holder in the fragment manager would mean the
            // recreated screen added one beside the restored one.
            val turned = Robolectric.buildActivity(screen, Intent(application, screen).putExtra("week_start_date_time", today.toString())).setup()
            turned.recreate()
            assertEquals(screen.simpleName, 1, turned.get().supportFragmentManager.fragments.count { calendar.isInstance(it) })
            // Each screen is torn down before the next pair is built.
            turned.pause().stop().destroy()
        }
    }

    @Test
    fun everyDayOfThreeMonthsOpensTheWeekThatHoldsIt() {
        app.openSchedule()
        for (month in listOf(today.minusMonths(1), today, today.plusMonths(1))) {
            val first = month.withDayOfMonth(1).withTimeAtStartOfDay()
            // Every day of the 42-cell grid is tapped, including the leading and trailing days
            // from the neighbouring months.
            for (day in (0 until 42).map { first.minusDays(first.dayOfWeek % 7).plusDays(it) }) {
                app.click(cell(day, month))
                // The week start is read from the intent the tap started, and must equal the
                // Sunday at midnight of the tapped day.
                val start = DateTime.parse(app.startedIntent()!!.getStringExtra("week_start_date_time"))
                assertEquals("week of $day", day.minusDays(day.dayOfWeek % 7).millis, start.millis)
            }
        }
    }

    @Test
    fun weekWindowHoldsTheEventsOverlappingItsSevenDays() {
        // The window starts on a Sunday at midnight, far enough ahead that no stored item counts
        // as past.
        val start = DateTime(2030, 3, 3, 0, 0)
        // Gives the time d days and h hours after start, as the string form the model stores.
        val at = { d: Int, h: Int -> start.plusDays(d).plusHours(h).toString("yyyy-MM-dd HH:mm:ss") }
        val item = { id: Long, from: String, to: String -> TrainingScheduleModel(id, from, to, "Surgery", "T", "#2E9E5B", 1, 1, 1) }
        // The items are saved on a worker thread and joined, so they are stored before the loader
        // runs.
        Thread { runBlocking {
            ScheduleRepository().saveScheduleToLocalDb(listOf(
                item(1, at(-2, 8), at(-1, 8)),   // ends the day before
                item(2, at(-1, 20), at(0, 8)),   // runs into the first day
                item(3, at(3, 8), at(3, 12)),
                item(4, at(6, 20), at(7, 8)),    // runs out of the last day
                item(5, at(7, 8), at(7, 12))     // the day after
            ))
        } }.apply { start() }.join()
        var got: List<Event>? = null
        // The loader reports through the callback; got captures the list, and the wait polls until
        // it is set.
        WeeklyCalendarImpl(object : WeeklyCalendar {
            override fun updateWeeklyCalendar(events: ArrayList<Event>) {
                got = events
            }
        }, RuntimeEnvironment.getApplication()).updateWeeklyCalendar(start.seconds())
        check(app.waitUntil { got != null })
        // The window covers days 0 to 6 from start. Item 1 ends a day before it, and item 5 begins
        // at day 7 08:00 after it. Items 2 and 4 overlap an edge and item 3 lies inside, so the
        // ids are 2, 3 and 4.
        assertEquals(listOf(2L, 3L, 4L), got!!.mapNotNull { it.id }.sorted())
        // Every returned event keeps the item's colour parsed from hex, and none is marked past.
        assertTrue(got!!.all { it.color == Color.parseColor("#2E9E5B") && !it.isPastEvent })
    }
}
