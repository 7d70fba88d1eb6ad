/*
 * Drives the academic-day screens from Home through AppDriver, then checks the timetable, the day
 * details and the evaluation against the state of AppDriver's server. Two top-level helpers serve
 * the tests: tap sends a down and an up at one point, and tapTimetable turns the pager, draws the
 * screen, then converts a clock time into a y offset on the page's DayView. Two tests exercise
 * EvaluationAdapter and DayView on their own, without the app, to pin down row reuse and the
 * mapping from times to positions.
 */
package com.fenleren.compass.features

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.academicDay.DayView
import com.fenleren.compass.features.academicDay.details.AcademicDayDetailsActivity
import com.fenleren.compass.features.academicDay.evaludate.EvaluateAcademicDayActivity
import com.fenleren.compass.features.academicDay.evaludate.EvaluationAdapter
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.fenleren.entities.models.AcademicDayDetailsModel
import com.fenleren.entities.models.EvaluationModel
import com.willy.ratingbar.ScaleRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A tap (down, then up) at x, y of the view. */
fun tap(view: View, x: Float, y: Float) {
    // Down and up share one timestamp, so the view sees a zero-length press at (x, y) in its own
    // coordinates.
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, y, 0))
    }
}

/** Opens the academic days from Home; the pager shows the days. */
fun AppDriver.openAcademicDays(): ViewPager2 {
    home()
    click(view(R.id.viewAcademy))
    next(AcademicDayActivity::class.java)
    // Waiting for a known day title makes sure the days have arrived before the pager is handed
    // back.
    waitForText("Academic Day: Cardiology")
    return view(R.id.vpAcademicContainer)
}

/** Turns to page [page], draws the screen as the device does, then taps the day's timetable at hh:mm. */
fun AppDriver.tapTimetable(pager: ViewPager2, page: Int, hour: Int, minute: Int) {
    pager.currentItem = page
    // ViewPager2's first child is its internal RecyclerView; setting currentItem does not bind the
    // page at once, hence the wait for its view holder.
    val pages = pager.getChildAt(0) as RecyclerView
    waitUntil { pages.findViewHolderForAdapterPosition(page) != null }
    val root = current!!.window.decorView
    // The bitmap takes the decor view's size, so the window must already be laid out; createBitmap
    // rejects a zero width or height.
    root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    val day = pages.findViewHolderForAdapterPosition(page)!!.itemView.findViewById<DayView>(R.id.viewDay)
    // One row is one hour of this many pixels; y is the hours after 08:00 wrapped modulo 24, so
    // 09:45 lands 1.75 rows down and 07:30 lands 23.5 rows down, while x sits at three quarters of
    // the width.
    val row = current!!.resources.getDimensionPixelSize(R.dimen.dayview_row_height)
    // the rows run from 08:00 round to 07:00
    tap(day, day.width * 0.75f, ((hour - 8 + 24) % 24 + minute / 60f) * row)
}

/**
 * Each test gets a fresh AppDriver, whose init resets the server and the app's preferences, cache
 * and event table; close ends every activity it opened.
 */
@RunWith(RobolectricTestRunner::class)
class AcademicDayJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun daysInPagesEachATimetableWhereALectureOrAnExamOpens() {
        val pager = app.openAcademicDays()
        // Three days, one pager page each.
        assertEquals(3, pager.adapter!!.itemCount)
        // day 1: lecture 1 08:00-09:30, coffee break 09:30-10:00, lecture 2 10:00-11:30, exam 1 11:30-12:00
        app.tapTimetable(pager, 0, 9, 45)
        // startedIntent pops the latest started intent, so null means the 09:45 tap on the coffee
        // break started nothing.
        assertNull(app.startedIntent())
        app.tapTimetable(pager, 0, 11, 15)
        // The 11:15 tap hits lecture 2, whose id travels as the int extra "id"; popping this
        // intent also leaves next() below to see only the exam's.
        app.startedIntent()!!.let {
            assertEquals(LectureDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("id", -1))
        }
        // The 11:45 tap on the exam opens its details screen, which must then show the quiz title.
        app.tapTimetable(pager, 0, 11, 45)
        app.next(ExamDetailsActivity::class.java)
        app.waitForText("Cardiology quiz")
    }

    @Test
    fun dayDetailsThenItsEvaluationIsSent() {
        app.openAcademicDays()
        // Tapping the day's title opens its details; the awaited text proves they were loaded.
        app.click(app.view(R.id.tvTitle))
        app.next(AcademicDayDetailsActivity::class.java)
        app.waitForText("Attendance is recorded at the door.")
        app.click(app.view(R.id.btnRateDay))
        app.next(EvaluateAcademicDayActivity::class.java)
        app.waitForText("How useful was the exam?")
        val rows = app.view<RecyclerView>(R.id.rvEvaluation)
        // Scrolls row i into view and waits for it to be bound, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        fun row(i: Int): View {
            rows.scrollToPosition(i)
            app.waitUntil { rows.findViewHolderForAdapterPosition(i) != null }
            return rows.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Sending with nothing answered must fail with the required-question toast, whose exact
        // text ends in " 2 ".
        app.click(app.view(R.id.button))
        assertEquals(app.current!!.getString(R.string.question_required) + " 2 ", app.toast())
        // Taps at 70% and 90% of the star bars; the stored ratings below expect these to read as 4
        // and 5 stars for ids 1 and 2.
        row(0).findViewById<ScaleRatingBar>(R.id.rbStarts).let { tap(it, it.width * 0.7f, it.height / 2f) }
        row(1).findViewById<ScaleRatingBar>(R.id.rbStarts).let { tap(it, it.width * 0.9f, it.height / 2f) }
        // Row 3 takes free text; row 2 is left alone and is expected to be sent as 0.0.
        row(3).findViewById<EditText>(R.id.etAnswers).setText("More cases")
        app.click(app.view(R.id.button))
        // The success toast is polled rather than read once, because it appears only after the
        // send completes.
        assertTrue(app.waitUntil { ShadowToast.showedToast(app.current!!.getString(R.string.success_voting)) })
        // The ratings are kept under the key "1:1"; the JSON must list the four ids in order, with
        // star answers as floats and the text answer as a string.
        assertEquals("""[{"id":1,"answer":4.0},{"id":2,"answer":5.0},{"id":3,"answer":0.0},{"id":4,"answer":"More cases"}]""",
            AppDriver.server.state.dayRatings["1:1"].toString())
    }

    @Test
    fun aReusedEvaluationRowShowsAndKeepsItsOwnAnswer() {
        // Two text questions, then two star questions, each starting with a null answer and 0
        // stars.
        val items = listOf(EvaluationModel(1, "Q1", "text", "1"), EvaluationModel(2, "Q2", "text", "1"),
            EvaluationModel(3, "Q3", "star", "1"), EvaluationModel(4, "Q4", "star", "1"))
        val adapter = EvaluationAdapter(items)
        // The parent is a FrameLayout themed with AppTheme so that the row inflates with the app's
        // styles; view type 0 is used for every position.
        val holder = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), 0)
        val field = holder.itemView.findViewById<EditText>(R.id.etAnswers)
        val stars = holder.itemView.findViewById<ScaleRatingBar>(R.id.rbStarts)
        // one row scrolled from question to question, as the list reuses it
        adapter.onBindViewHolder(holder, 0)
        field.setText("Longer breaks")
        adapter.onBindViewHolder(holder, 1)
        // Binding the reused row to question 2 must clear the text typed for question 1.
        assertEquals("", field.text.toString())
        // append must reach the bound item just as setText does.
        field.append("More cases")
        adapter.onBindViewHolder(holder, 2)
        stars.rating = 4f
        adapter.onBindViewHolder(holder, 3)
        // The stars set for question 3 must not carry over to question 4.
        assertEquals(0f, stars.rating)
        // Each answer landed only on the item that was bound when it was given.
        assertEquals(listOf("Longer breaks", "More cases", null, null), items.map { it.answer })
        assertEquals(listOf(0f, 0f, 4f, 0f), items.map { it.stars })
    }

    @Test
    fun theTimetablePlacesEachItemFromItsStartToItsEndTime() {
        val day = DayView(RuntimeEnvironment.getApplication())
        day.setData(listOf(AcademicDayDetailsModel(1, "lecture", "Early lecture", "07:15", "07:45"),
            AcademicDayDetailsModel(2, "break", "Lunch", "12:00", "13:20"), AcademicDayDetailsModel(3, "exam", "Quiz", "13:20", "14:00")))
        // A raw height spec of 0 is MeasureSpec.UNSPECIFIED, which lets DayView pick its own
        // height for the 320 px width.
        day.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0)
        day.layout(0, 0, 320, day.measuredHeight)
        day.draw(Canvas(Bitmap.createBitmap(320, day.measuredHeight, Bitmap.Config.ARGB_8888)))
        var tapped: Int? = null
        // The listener records the id of the tapped item; tapped is reset before each tap, so a
        // miss reads as null.
        day.setOnEventClicked(object : DayView.OnDayViewClicked {
            override fun onClicked(model: AcademicDayDetailsModel) { tapped = model.id }
        })
        val row = day.resources.getDimensionPixelSize(R.dimen.dayview_row_height)
        // Each time tests an edge: 07:30 falls inside the early lecture (y = 23.5 rows, since
        // 07:00 is the last row), 07:05 is before it, 12:10 and 13:15 are in the lunch break,
        // 13:25 and 13:55 are in the quiz that starts as lunch ends, and 14:05 comes after it.
        val hits = listOf(7 to 30, 7 to 5, 12 to 10, 13 to 15, 13 to 25, 13 to 55, 14 to 5).map { (hour, minute) ->
            tapped = null
            tap(day, 240f, ((hour - 8 + 24) % 24 + minute / 60f) * row)
            tapped
        }
        assertEquals(listOf(1, null, 2, 2, 3, 3, null), hits)
    }
}
