/*
 * Robolectric tests that drive the app from its launch screen through an AppDriver, with one
 * driver per test class instance that is finished after each test. The first test signs in through
 * onboarding and login and checks how many events were stored. It then empties the event table,
 * relaunches straight to Home and checks that nothing was written back. The second test signs in
 * through the use cases before any launch, then starts the app with notification extras and checks
 * that each type opens its screen with record 1. A room extra without a type opens the chat
 * instead.
 */
package com.fenleren.compass.features

import android.app.Activity
import com.fenleren.compass.AppDriver
import com.fenleren.compass.core.presentationEnums.ChatTypeEnum
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.chat.ChatActivity
import com.fenleren.compass.features.communication.voting.VotingActivity
import com.fenleren.compass.features.courses.details.CoursesDetailsActivity
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.familyCare.structure.TrainingStructureActivity
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.fenleren.compass.features.onBoarding.OnBoardingActivity
import com.fenleren.domain.gateways.persistenceGateWays.appDatabase
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    /**
     * Runs on the IO dispatcher and blocks until the count returns, so each assertion sees what
     * the event table holds at that moment.
     */
    private fun storedEvents() = runBlocking(Dispatchers.IO) { appDatabase.eventDao().getAllEvents().size }

    @Test
    fun storedStateRoutesAndTheScheduleIsRefetchedOnlyWhenHomeSaysItChanged() {
        app.start()
        app.next(OnBoardingActivity::class.java)
        app.openLogin()
        app.homeAsTrainee()
        assertEquals(8, storedEvents())

        // The table is emptied before the second launch, so the zero below shows that this launch
        // wrote no events; a refetch of the schedule would have refilled it.
        runBlocking(Dispatchers.IO) { appDatabase.eventDao().clearEvents() }
        app.start()
        app.next(HomeActivity::class.java)
        assertEquals(0, storedEvents())
    }

    @Test
    fun notificationExtrasOpenTheirScreenWithTheirId() {
        // Signing in before any start() means every launch below begins as the signed-in trainee,
        // so the splash can route straight to the target screen.
        AuthorizationUseCases().hasWatchedLanding()
        runBlocking(Dispatchers.IO) { AuthorizationUseCases().login("500000001", "+966", "secret1") }
        // Each triple holds the notification type, the screen it must open and a text that screen
        // shows for record 1. Types 1 and 5 share the exam screen, and types 7 and 8 share the
        // structure screen.
        val targets = listOf<Triple<String, Class<out Activity>, String>>(
            Triple("1", ExamDetailsActivity::class.java, "Cardiology quiz"),
            Triple("2", AcademicDayActivity::class.java, "Academic Day: Cardiology"),
            Triple("3", LectureDetailsActivity::class.java, "Heart failure: diagnosis and management"),
            Triple("4", VotingActivity::class.java, "Sunday"),
            Triple("5", ExamDetailsActivity::class.java, "Cardiology quiz"),
            Triple("6", CoursesDetailsActivity::class.java, "Advanced Cardiac Life Support (ACLS)"),
            Triple("7", TrainingStructureActivity::class.java, "Program Management"),
            Triple("8", TrainingStructureActivity::class.java, "Program Management"),
        )
        for ((type, screen, text) in targets) {
            app.start("type" to type, "notifiable_id" to "1")
            val target = app.next(screen)
            // Only these four types are checked for an int "id" extra. The fallback of -1 makes a
            // missing extra fail against 1, and the type is the assertion message.
            if (type in listOf("1", "3", "5", "6")) assertEquals(type, 1, target.intent.getIntExtra("id", -1))
            app.waitForText(text)
        }
        // Type 9 has no entry in the table above and is expected to fall back to Home.
        app.start("type" to "9", "notifiable_id" to "1")
        app.next(HomeActivity::class.java)

        // With no type extra, the room id and chat type choose the chat screen, and
        // "program_manager_chat" is expected to arrive as the parcelable ChatTypeEnum.MANGER under
        // "type".
        app.start("room_id" to "21", "chatType" to "program_manager_chat")
        val chat = app.next(ChatActivity::class.java)
        assertEquals(ChatTypeEnum.MANGER, chat.intent.getParcelableExtra<ChatTypeEnum>("type"))
        app.waitForText("Please send your rotation preferences by Thursday.")
    }
}
