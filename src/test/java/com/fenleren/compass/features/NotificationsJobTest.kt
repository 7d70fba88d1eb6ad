/*
 * Tests the notifications list: loading every page, and that tapping each notification opens the
 * screen for its type with its id extra. notifications() opens the list from home, waits for the
 * newest item, and asserts that loading all pages yields eight items. The tests then tap rows by
 * adapter position and read the intent each tap started. A third test runs on a short screen and
 * checks that a failed next-page request is asked for again.
 */
package com.fenleren.compass.features

import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.communication.voting.VotingActivity
import com.fenleren.compass.features.courses.details.CoursesDetailsActivity
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.familyCare.structure.TrainingStructureActivity
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.fenleren.compass.features.notifications.NotificationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NotificationsJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    private fun notifications(): RecyclerView {
        app.home()
        app.click(app.view(R.id.viewNotification))
        app.next(NotificationActivity::class.java)
        app.waitForText("The Surgery quiz is open now.")
        // loadAllPages must report 8, which matches the eight notifications that the tests index
        // from 0 to 7.
        return app.view<RecyclerView>(R.id.rvNotifications).also { assertEquals(8, app.loadAllPages(it)) }
    }

    @Test
    fun allPagesThenTheCourseNotificationOpensThatCourse() {
        val list = notifications()
        app.waitForText("Registration for the ACLS course is open.")
        // Position 7 is the last row, the oldest notification, which is expected to be the course
        // one.
        app.click(list.findViewHolderForAdapterPosition(7)!!.itemView)
        app.next(CoursesDetailsActivity::class.java)
        app.waitForText("Advanced Cardiac Life Support (ACLS)")
    }

    @Test
    fun eachTypeOpensItsScreenWithItsId() {
        val list = notifications()
        // newest first: notification 8 (type 1) down to 1 (type 6)
        val expected = listOf(ExamDetailsActivity::class.java to 2, AcademicDayActivity::class.java to null,
            LectureDetailsActivity::class.java to 3, VotingActivity::class.java to 1, ExamDetailsActivity::class.java to 1,
            TrainingStructureActivity::class.java to 101, TrainingStructureActivity::class.java to 103,
            CoursesDetailsActivity::class.java to 1)
        // Each row is scrolled to and waited for, since only bound rows have view holders. A tap's
        // started intent is reduced to its component class and its id extra.
        val opened = (0 until 8).map { position ->
            list.scrollToPosition(position)
            check(app.waitUntil { list.findViewHolderForAdapterPosition(position) != null })
            app.click(list.findViewHolderForAdapterPosition(position)!!.itemView)
            // A null second value means the intent has no id extra, as for the academic day in the
            // expected list.
            app.startedIntent()!!.let { Class.forName(it.component!!.className) to it.extras?.get("id") }
        }
        assertEquals(expected, opened)
    }

    @Test
    @Config(qualifiers = "h200dp")
    fun aFailedNextPageIsAskedForAgain() {
        app.home()
        app.click(app.view(R.id.viewNotification))
        app.next(NotificationActivity::class.java)
        app.failedPageAskedForAgain(app.view(R.id.rvNotifications))
    }
}
