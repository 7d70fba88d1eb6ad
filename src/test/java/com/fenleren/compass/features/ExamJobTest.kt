/*
 * Robolectric tests for exams: details, navigating the live exam, answers recorded on the stub
 * server, the result dialog and the rating. The top-level helpers answer, tapThenSee, dialog and
 * result drive the live exam and its dialogs, and all tests share them. Assertions read
 * AppDriver.server.state, where sittings are keyed as "1:<exam id>" and ratings are stored as
 * maps. Exams are opened either from the timetable or, through startExam, from notification
 * extras.
 */
package com.fenleren.compass.features

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.exams.liveExam.LiveExamActivity
import com.fenleren.compass.features.exams.rate.ExamRateActivity
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.stubs.ExamSitting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the live exam: chooses answer [i] (0-based) of the question shown. */
fun AppDriver.answer(i: Int) {
    val rows = view<RecyclerView>(R.id.rvAnswers)
    // Answer rows may not be bound yet; the wait's result is not checked, so a row that never
    // appears fails at the !!.
    waitUntil { rows.findViewHolderForAdapterPosition(i) != null }
    click(rows.findViewHolderForAdapterPosition(i)!!.itemView)
}

/** Taps [button] and waits until the screen shows [text]. */
fun AppDriver.tapThenSee(button: Int, text: String) {
    click(view(button))
    waitForText(text)
}

/** Waits for a dialog showing [text], then taps its [button] (or, with none, closes it with back). */
fun AppDriver.dialog(text: String, button: Int?): Dialog =
    dialog(text = text).also { if (button == null) it.cancel() else click(it.window!!.decorView.findViewById(button)) }

/** Waits for the exam's result dialog and returns "degree / exam degree", then taps its rate button. */
fun AppDriver.result(): String {
    // The degree text is read while the dialog is still shown, and only then is rate tapped.
    val dialog = dialog(R.id.tvUserDegree)
    return "${dialog.findViewById<TextView>(R.id.tvUserDegree).text} / ${dialog.findViewById<TextView>(R.id.tvExamDegree).text}"
        .also { click(dialog.findViewById(R.id.btnRate)) }
}

@RunWith(RobolectricTestRunner::class)
class ExamJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun examDetailsLiveExamDegreeThenRating() {
        app.tapTimetable(app.openAcademicDays(), 1, 10, 0)
        app.next(ExamDetailsActivity::class.java)
        app.waitForText("Surgery quiz")
        app.waitForText("30 minutes")
        app.click(app.view(R.id.btnStartExam))
        app.next(LiveExamActivity::class.java)
        app.waitForText("Where is McBurney's point?")
        // The 30-minute countdown must read 30:00 or 29:5x, which allows up to ten seconds to pass
        // before it is read.
        assertTrue(app.view<TextView>(R.id.countdownView).text.matches(Regex("00:(30:00|29:5.)")))
        app.answer(0)
        app.tapThenSee(R.id.btnNext, "Which sign suggests acute cholecystitis?")
        // The same sitting object is checked again later, so later assertions see answers added
        // after this point.
        val sitting = AppDriver.server.state.sittings["1:2"]!!
        // By the time the second question shows, the server holds question 21 mapped to answer
        // 211.
        assertEquals(mapOf(21 to 211), sitting.answers)
        app.answer(1)
        app.tapThenSee(R.id.btnNext, "First imaging test for suspected gallstones?")
        // Going back to question 22 and picking answer 0 replaces the earlier pick, which is why
        // 22 ends as 221.
        app.tapThenSee(R.id.btnBack, "Which sign suggests acute cholecystitis?")
        app.answer(0)
        app.tapThenSee(R.id.btnNext, "First imaging test for suspected gallstones?")
        app.answer(1)
        app.tapThenSee(R.id.btnNext, "Normal serum potassium range (mmol/L)?")
        app.answer(0)
        app.click(app.view(R.id.btnFinish))
        app.dialog("You have answered 4 of 4 questions.", R.id.btnOk)
        // Answer ids here end in the picked 1-based position: question 23 with answer(1) gives
        // 232, and question 24 with answer(0) gives 241.
        assertEquals(mapOf(21 to 211, 22 to 221, 23 to 232, 24 to 241), sitting.answers)
        assertEquals("4 / 5", app.result())
        app.next(ExamRateActivity::class.java)
        // Confirming with no rating chosen only shows the do_rate_exam toast.
        app.click(app.view(R.id.btnConfirmRating))
        assertEquals(app.current!!.getString(R.string.do_rate_exam), app.toast())
        app.view<RadioButton>(R.id.rbMedium).performClick()
        app.view<EditText>(R.id.etNotes).setText("Fair questions")
        app.click(app.view(R.id.btnConfirmRating))
        // The success dialog is closed with back, since no button is passed, and home follows.
        app.dialog(app.current!!.getString(R.string.success_rating), null)
        app.next(HomeActivity::class.java)
        // Exactly one rating is stored, with "medium" from rbMedium and the notes text.
        assertEquals(listOf(mapOf("trainee_id" to 1, "exam_id" to 2, "rate" to "medium", "comment" to "Fair questions")), AppDriver.server.state.examRatings)
    }

    /** Opens exam [id] from its notification and starts it. */
    private fun startExam(id: Int) {
        app.start("type" to "1", "notifiable_id" to "$id")
        app.next(ExamDetailsActivity::class.java)
        // Waiting for a click listener on the start button makes sure the details have loaded
        // before it is tapped.
        app.waitUntil { app.view<View>(R.id.btnStartExam).hasOnClickListeners() }
        app.click(app.view(R.id.btnStartExam))
        app.next(LiveExamActivity::class.java)
    }

    /**
     * Returns each view's visibility as a flag, in the order the ids are given.
     */
    private fun shown(vararg ids: Int) = ids.map { app.view<View>(it).visibility == View.VISIBLE }

    @Test
    fun anExamWithOneQuestionOrNoneShowsOnlyFinishAndEnds() {
        app.home()
        startExam(4)
        app.waitForText("Which lead best shows an inferior infarction?")
        // With a single question, only Finish is visible.
        assertEquals(listOf(false, false, true), shown(R.id.btnNext, R.id.btnBack, R.id.btnFinish))
        app.answer(0)
        app.click(app.view(R.id.btnFinish))
        app.dialog("You have answered 1 of 1 questions.", R.id.btnOk)
        assertEquals("1 / 1", app.result())
        app.next(ExamRateActivity::class.java)

        startExam(5)
        // Exam 5 has no question text to wait for, so the test waits for Finish to become visible.
        app.waitUntil { app.view<View>(R.id.btnFinish).visibility == View.VISIBLE }
        assertEquals(listOf(false, false, true), shown(R.id.btnNext, R.id.btnBack, R.id.btnFinish))
        app.click(app.view(R.id.btnFinish))
        app.dialog("You have answered 0 of 0 questions.", R.id.btnOk)
        assertEquals("0 / 0", app.result())
        app.next(ExamRateActivity::class.java)
        assertTrue(AppDriver.server.state.sittings["1:5"]!!.finished)
    }

    @Test
    fun aReopenedExamResumesAtTheLastAnsweredQuestionAndEndsWhenTheTimeIsUp() {
        app.home()
        startExam(1)
        app.waitForText("Which drug class reduces mortality")
        app.answer(0)
        app.tapThenSee(R.id.btnNext, "What is the normal duration of the PR interval?")
        app.answer(0)
        app.tapThenSee(R.id.btnNext, "Which finding is typical of left heart failure?")
        app.click(app.view(R.id.ivClose))
        startExam(1)
        app.waitForText("What is the normal duration of the PR interval?")
        // Reopened, the exam shows question 2 with its saved first answer selected.
        assertEquals(listOf(true, false, false), app.answers().map { it.second })
        // the server names a question that is not in the exam: the exam starts at its first question
        val sitting = AppDriver.server.state.sittings["1:1"]!!
        // Question id 99 is not in the exam, so the reopened exam starts at its first question.
        sitting.lastAnswered = 99
        startExam(1)
        app.waitForText("Which drug class reduces mortality")
        // the time is up: the exam ends with its degree
        AppDriver.server.state.sittings["1:1"] = ExamSitting(System.currentTimeMillis() - 31 * 60_000).apply { answers.putAll(sitting.answers) }
        startExam(1)
        assertEquals("2 / 4", app.result())
        app.next(ExamRateActivity::class.java)
        // a finished exam cannot be started again
        app.start("type" to "1", "notifiable_id" to "1")
        app.next(ExamDetailsActivity::class.java)
        app.waitForText("Cardiology quiz")
        // A finished exam's details hide the start button.
        assertEquals(View.GONE, app.view<View>(R.id.btnStartExam).visibility)
    }
}
