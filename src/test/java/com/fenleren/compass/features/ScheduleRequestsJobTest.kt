/*
 * Tests the three requests sent from the training schedule's button menu: vacation, complaint and
 * block rating. Each test opens the schedule and picks a request through fab. It sends once with
 * nothing filled to see the screen's own check as a toast, then fills the fields one at a time.
 * Finally it reads what the fake server stored and the success dialog. send reports a toast only
 * when the shown-toast count grew, pick retries until the server's rows have arrived, and tapDay
 * finds a date in the range picker's month grids.
 */
package com.fenleren.compass.features

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.trainingSchedule.requests.RequestComplainActivity
import com.fenleren.compass.features.trainingSchedule.requests.RequestRatingActivity
import com.fenleren.compass.features.trainingSchedule.requests.RequestVacationActivity
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ScheduleRequestsJobTest {
    private val app = AppDriver()
    /**
     * This is a getter, so each read sees the fake server's current state.
     */
    private val server get() = AppDriver.server.state
    /**
     * Today is taken at midnight, so days derived from it compare equal to the picker's dates,
     * which tapDay also cuts to the start of the day.
     */
    private val today = DateTime().withTimeAtStartOfDay()

    @After
    fun close() = app.finish()

    /** Opens the schedule's button menu and taps one of its buttons. */
    private fun fab(id: Int) {
        val menu = app.view<FloatingActionMenu>(R.id.fabMenu)
        // The menu's toggle is the FloatingActionButton child that has no id. The request buttons
        // it reveals carry ids.
        app.click((0 until menu.childCount).map { menu.getChildAt(it) }.first { it is FloatingActionButton && it.id == View.NO_ID })
        app.click(app.view(id))
    }

    /** Taps [field] until its dialog lists the [rows] that came from the server, then picks [row]. */
    private fun pick(field: Int, row: Int, rows: Int) {
        // Each try opens the dialog again, and dismisses it when its adapter does not yet hold the
        // expected number of rows, since those rows come from the server.
        check(app.waitUntil {
            app.click(app.view(field))
            val dialog = ShadowDialog.getLatestDialog()
            (dialog.findViewById<RecyclerView>(R.id.rvSingleSelect).adapter!!.itemCount == rows).also { if (!it) dialog.dismiss() }
        })
        app.choose(row)
    }

    private fun send(): String? {
        // Comparing the count before and after the tap separates a new toast from one left over
        // from an earlier send.
        val toasts = ShadowToast.shownToastCount()
        app.click(app.view(R.id.btnSend))
        // null means the tap showed no toast, as when the error is set on a field instead.
        return if (ShadowToast.shownToastCount() > toasts) app.toast() else null
    }

    private fun dialogTexts() = app.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * A depth-first search of the view tree collects every GridView in child order. Views that are
     * neither a grid nor a group add nothing.
     */
    private fun grids(v: View): List<GridView> =
        if (v is GridView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { grids(g.getChildAt(it)) } } ?: emptyList()

    /** Taps [day] in the range picker's page of its month. */
    private fun tapDay(day: DateTime) {
        // An adapter item may be a Calendar or a Date, and either is turned into a DateTime at the
        // start of the day.
        val date = { item: Any -> DateTime(if (item is Calendar) item.time else item as Date).withTimeAtStartOfDay() }
        // A grid page is identified by the month of its item 15 rather than its item 0. A grid
        // whose first cells belong to the month before still matches its own month.
        val page = grids(app.view(R.id.calendarPicker)).first { date(it.adapter.getItem(15)).monthOfYear == day.monthOfYear }
        val position = (0 until page.adapter.count).first { date(page.adapter.getItem(it)) == day }
        // performItemClick hands the grid's item listener the cell view, its position and its id,
        // as a tap would.
        page.performItemClick(page.getChildAt(position), position, page.adapter.getItemId(position))
    }

    @Test
    fun vacationIsSentForTheChosenRangeAndReason() {
        app.openSchedule()
        fab(R.id.fabVacation)
        val screen = app.next(RequestVacationActivity::class.java)
        val noRange = screen.getString(R.string.please_select_range)
        assertEquals(noRange, send())
        // One step forward shows next month, where both days are tapped.
        app.click(app.view(R.id.forwardButton))
        val month = today.plusMonths(1)
        tapDay(month.withDayOfMonth(10))
        // A single tapped day is not yet a range, so the same message comes back.
        assertEquals(noRange, send())
        tapDay(month.withDayOfMonth(12))
        val reason = app.view<EditText>(R.id.etReason)
        send()
        assertEquals(screen.getString(R.string.required_field), reason.error.toString())
        // One vacation was already on the fake server, so nothing was sent while the reason was
        // empty.
        assertEquals(1, server.vacations.size)
        reason.setText("Family wedding")
        send()
        check(app.waitUntil { server.vacations.size == 2 })
        val sent = server.vacations.last()
        // The stored request holds trainee 1, the two tapped days as yyyy-MM-dd, and the reason.
        assertEquals(listOf(1, month.withDayOfMonth(10).toString("yyyy-MM-dd"), month.withDayOfMonth(12).toString("yyyy-MM-dd"), "Family wedding"),
            listOf(sent.traineeId, sent.from.toString(), sent.to.toString(), sent.reason))
        check(app.waitUntil { dialogTexts() == listOf(screen.getString(R.string.success_send_request)) })
        assertEquals("Your request was sent.", app.toast())
    }

    @Test
    fun complaintSendsTheChosenReasonAndText() {
        app.openSchedule()
        fab(R.id.fabComplain)
        val screen = app.next(RequestComplainActivity::class.java)
        assertEquals(screen.getString(R.string.please_select_reason), send())
        // Row 1 of the 4 reasons is expected to be Workload, which the server stores as reason_id
        // 2.
        pick(R.id.tvReason, 1, 4)
        app.waitForText("Workload")
        val text = app.view<EditText>(R.id.etComplain)
        send()
        assertEquals(screen.getString(R.string.required_field), text.error.toString())
        text.setText("Too many night shifts in a row")
        send()
        check(app.waitUntil { server.complaints.isNotEmpty() })
        assertEquals(mapOf("trainee_id" to 1, "reason_id" to 2, "complaint_text" to "Too many night shifts in a row"), server.complaints.single())
        check(app.waitUntil { dialogTexts().contains(screen.getString(R.string.success_send_complain)) })
    }

    @Test
    fun ratingSendsStarsAndCommentForTheChosenBlock() {
        app.openSchedule()
        fab(R.id.fabRating)
        val screen = app.next(RequestRatingActivity::class.java)
        assertEquals(screen.getString(R.string.select_block), send())
        // Row 1 of the 2 blocks is Block 2, which is sent as training_schedule_id 2.
        pick(R.id.tvBlock, 1, 2)
        app.waitForText("Block 2")
        assertEquals(screen.getString(R.string.please_select_rating), send())
        val stars = app.view<View>(R.id.rbStars)
        // A touch at 3.5 fifths of the bar's width lands inside the fourth star; on a 500-pixel
        // bar, x is 350. The server is expected to store 4.
        val x = stars.width / 5f * 3.5f
        // A down and then an up at the same point make a tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            stars.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, stars.height / 2f, 0))
        val comment = app.view<EditText>(R.id.etComment)
        send()
        assertEquals(screen.getString(R.string.required_field), comment.error.toString())
        comment.setText("Good supervision")
        send()
        check(app.waitUntil { server.blockRatings.isNotEmpty() })
        assertEquals(mapOf("trainee_id" to 1, "training_schedule_id" to 2, "star" to 4, "comment" to "Good supervision"), server.blockRatings.single())
        check(app.waitUntil { dialogTexts().contains(screen.getString(R.string.success_rating)) })
    }
}
