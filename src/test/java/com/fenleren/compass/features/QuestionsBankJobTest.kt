/*
 * Tests the question banks list, its paging, and the questions of one bank. rows and answers read
 * a list's attached rows as text, and answers pairs each answer's second text with the state of
 * its radio. openBanks opens the list from home. openBank taps a bank by its first text.
 * scrollToEnd scrolls far down and then pauses so that a next page can load. Screen-height
 * qualifiers set how many rows show at once, and that decides when the list asks for its second
 * page.
 */
package com.fenleren.compass.features

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.questionsBank.QuestionsBankActivity
import com.fenleren.compass.features.questionsBank.details.QuestionsBankDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rows a list shows, each as its texts joined by " | " (a loading row as ""). */
fun AppDriver.rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }

/** The answers of the question shown, each with whether it is marked (its radio checked). */
fun AppDriver.answers() = view<RecyclerView>(R.id.rvAnswers).let { rv ->
    (0 until rv.childCount).map { texts(rv.getChildAt(it))[1] to rv.getChildAt(it).findViewById<RadioButton>(R.id.rbCheck).isChecked }
}

@RunWith(RobolectricTestRunner::class)
class QuestionsBankJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    private fun openBanks(): RecyclerView {
        app.home()
        app.click(app.view(R.id.viewQuestions))
        app.next(QuestionsBankActivity::class.java)
        app.waitForText("Electrolytes")
        return app.view(R.id.rvBank)
    }

    private fun scrollToEnd(list: RecyclerView) {
        list.scrollBy(0, 5000)
        // The condition is never true, so waitUntil runs to its 500 limit and its false result is
        // ignored. This only gives the scroll's loading time to settle.
        app.waitUntil(500) { false }
    }

    /** Taps the row of [bank] on the list screen [banks] and opens the bank's questions. */
    private fun openBank(banks: Activity, bank: String): QuestionsBankDetailsActivity {
        val list = banks.findViewById<RecyclerView>(R.id.rvBank)
        // A row matches on its first text, the bank title. Rows that are not attached are not
        // searched.
        app.click((0 until list.childCount).map { list.getChildAt(it) }.first { app.texts(it).firstOrNull() == bank })
        return app.next(QuestionsBankDetailsActivity::class.java)
    }

    /**
     * Each id gives true only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun shown(vararg ids: Int) = ids.map { app.view<View>(it).visibility == View.VISIBLE }

    @Test
    @Config(qualifiers = "h800dp")
    fun banksInPagesThenABanksQuestionsWithTheRightAnswersMarked() {
        val banks = openBanks()
        // Six banks are expected once both pages have loaded.
        app.waitUntil { banks.adapter!!.itemCount == 6 }
        scrollToEnd(banks)
        // The last three rows each have their final " | " part cut off, which leaves title and
        // author to compare.
        assertEquals(listOf("Surgical emergencies | Dr. Hani Saleh", "Cardiology basics | Dr. Khalid Al-Otaibi", "Dermatology | Reem Al-Harbi"),
            app.rows(banks).takeLast(3).map { it.substringBeforeLast(" | ") })
        openBank(app.current!!, "Cardiology basics")
        app.waitForText("Which valve is most often affected in rheumatic heart disease?")
        // Each answer is paired with its radio, and only the right one is expected to be checked.
        assertEquals(listOf("Mitral valve" to true, "Pulmonary valve" to false, "Tricuspid valve" to false), app.answers())
        app.click(app.view(R.id.btnNext))
        app.waitForText("Read the rhythm strip: what is the rhythm?")
        assertEquals(listOf("Sinus rhythm" to true, "Atrial fibrillation" to false), app.answers())
        // On this last question, next is hidden, back is shown, and the question has an image.
        assertEquals(listOf(false, true, true), shown(R.id.btnNext, R.id.btnBack, R.id.cardImageContainer))
    }

    @Test
    @Config(qualifiers = "h320dp")
    fun aFailedNextPageIsAskedForAgain() {
        val banks = openBanks()
        // At 320dp only the first page, with three banks, has loaded when the list opens.
        assertEquals(3, banks.adapter!!.itemCount)
        app.failedPageAskedForAgain(banks)
        app.waitUntil { banks.adapter!!.itemCount == 6 }
        scrollToEnd(banks)
        app.waitForText("Dermatology")
    }

    @Test
    fun aBankWithOneQuestionOrNone() {
        val banks = openBanks()
        app.loadAllPages(banks)
        // banks.context is the list screen, which is still under the details screen, so a second
        // bank can be opened from it.
        openBank(banks.context as Activity, "Surgical emergencies")
        app.waitForText("Most common cause of small bowel obstruction in adults?")
        // A bank with a single question shows neither next nor back.
        assertEquals(listOf(false, false), shown(R.id.btnNext, R.id.btnBack))
        openBank(banks.context as Activity, "Dermatology")
        // A bank without questions shows the no-data text.
        app.waitForText(app.current!!.getString(R.string.there_no_data))
    }
}
