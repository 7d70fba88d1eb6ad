/*
 * Tests the general and chat settings screens against trainee 1's settings map on the fake server,
 * and what the saved values change elsewhere. Those changes are the clock format in the academic
 * day and the training week, the language and layout direction, and dark mode on the next start.
 * Helpers open each settings screen and wait until its content shows, flip a switch with
 * performClick, and make toggle wait until the server map holds the expected value for a key. The
 * third test seeds the map before home opens, so the screens start from those values.
 */
package com.fenleren.compass.features

import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.academicDay.DayView
import com.fenleren.compass.features.communication.CommunicationActivity
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.trainingSchedule.month.TrainingScheduleActivity
import com.fenleren.compass.features.trainingSchedule.week.TrainingWeekActivity
import com.fenleren.compass.features.settings.chat.ChatSettingsActivity
import com.fenleren.compass.features.settings.general.GeneralSettingActivity
import com.fenleren.domain.useCases.account.AccountUseCases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    private val app = AppDriver()
    /**
     * This getter reads the live map each time, so the waits see later saves and the third test
     * can seed the map.
     */
    private val saved get() = AppDriver.server.state.trainees[1]!!.settings

    @After
    fun close() = app.finish()

    private fun switches(vararg ids: Int) = ids.map { app.view<CompoundButton>(it).isChecked }

    /** Which of the rows under the chat switches show: sound, general chat, managers' chats. */
    private fun chatRows() = listOf(R.id.viewNotificationSound, R.id.viewNotificationGeneral, R.id.viewNotificationManger)
        .map { app.view<View>(it).visibility == View.VISIBLE }

    private fun generalSettings(home: HomeActivity): GeneralSettingActivity {
        app.click(home.findViewById(R.id.viewSettings))
        // Waiting for viewContainer to show keeps the tests from reading switches before the
        // screen shows its content.
        return app.next(GeneralSettingActivity::class.java).also { check(app.waitUntil { app.view<View>(R.id.viewContainer).isShown }) }
    }

    private fun chatSettings(communication: CommunicationActivity): ChatSettingsActivity {
        shadowOf(communication).clickMenuItem(R.id.item_settings)
        return app.next(ChatSettingsActivity::class.java).also { check(app.waitUntil { app.view<View>(R.id.viewContainer).isShown }) }
    }

    /** A tap on a switch (it calls its change listener, not a click listener). */
    private fun flip(id: Int) = app.view<CompoundButton>(id).performClick().also { app.waitUntil { true } }

    private fun toggle(id: Int, key: String, value: Int) {
        flip(id)
        // It fails, with the key and value in the message, if the server never holds that value
        // under that key.
        check(app.waitUntil { saved[key] == value }) { "$key not saved as $value" }
    }

    @Test
    fun generalSettingsSavedAndShownAgainThe24HourClockInTheTimetableThenArabicAndDarkModeKept() {
        val home = app.home()
        generalSettings(home)
        val general = intArrayOf(R.id.swNotification, R.id.swNotifySound, R.id.sw24Hour, R.id.swDarkTheme)
        // The defaults are notifications and sound on, and the 24-hour clock and dark theme off.
        assertEquals(listOf(true, true, false, false), switches(*general))
        app.waitForText("English")
        toggle(R.id.sw24Hour, "is24hours", 1)
        toggle(R.id.swNotifySound, "is_open_sound", 0)
        // Turning notifications off hides the sound row.
        toggle(R.id.swNotification, "is_open", 0)
        assertEquals(View.GONE, app.view<View>(R.id.viewNotificationSound).visibility)
        generalSettings(home)
        // Reopened, the switches show the saved values, and notifications off still hides the
        // sound row.
        assertEquals(listOf(false, false, true, false), switches(*general))
        assertEquals(View.GONE, app.view<View>(R.id.viewNotificationSound).visibility)
        // the toolbar's up arrow goes back
        val bar = app.view<Toolbar>(R.id.viewToolBar)
        // The toolbar's up arrow is its ImageButton child.
        app.click((0 until bar.childCount).map(bar::getChildAt).first { it is ImageButton })
        assertTrue(app.current!!.isFinishing)

        app.click(home.findViewById(R.id.viewAcademy))
        app.next(AcademicDayActivity::class.java)
        check(app.waitUntil { app.current!!.findViewById<DayView>(R.id.viewDay) != null })
        val hours = mutableListOf<String>()
        // A Canvas that only records drawText strings collects the hour labels the day view draws.
        // 13:00 and 23:00 show the 24-hour format.
        app.view<DayView>(R.id.viewDay).draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { hours += text }
        })
        assertTrue(hours.toString(), hours.containsAll(listOf("08:00", "13:00", "23:00")))
        app.click(home.findViewById(R.id.viewTrainingTable))
        app.next(TrainingScheduleActivity::class.java)
        val month = app.view<RecyclerView>(R.id.rvMonth)
        // Position 10 of the month list is expected to open a week whose labels include 00:00 in
        // the 24-hour format.
        check(app.waitUntil { month.findViewHolderForAdapterPosition(10) != null })
        app.click(month.findViewHolderForAdapterPosition(10)!!.itemView)
        app.next(TrainingWeekActivity::class.java)
        assertTrue(app.texts().containsAll(listOf("00:00", "13:00", "23:00")))

        generalSettings(home)
        app.click(app.view(R.id.viewLanguage))
        val languages = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSingleSelect)
        check(app.waitUntil { languages.findViewHolderForAdapterPosition(0) != null })
        // Row 0 of the language dialog is expected to be Arabic. The app then brings up a new
        // home, which follow returns.
        app.click(languages.findViewHolderForAdapterPosition(0)!!.itemView)
        val arabicHome = app.follow() as HomeActivity
        // Arabic switches the whole window to right-to-left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabicHome.window.decorView.layoutDirection)
        assertTrue(app.texts().containsAll(listOf("الدورات", "رعاية الأسرة")))

        generalSettings(arabicHome)
        app.waitForText("العربية")
        flip(R.id.swDarkTheme)
        // Dark mode applies at once as the default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // the next start of the app: a new process, its Application first
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        RuntimeEnvironment.getApplication().onCreate()
        app.start()
        val next = app.next(HomeActivity::class.java)
        // The new home is expected in night mode and still in Arabic. Both came from saved
        // settings, since the default night mode was cleared just before.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(app.texts().contains("الدورات"))
    }

    @Test
    fun chatSettingsEachToggleSavedAndShownAgain() {
        app.home()
        app.click(app.view(R.id.viewCommunicate))
        val communication = app.next(CommunicationActivity::class.java)
        chatSettings(communication)
        val chat = intArrayOf(R.id.swNotification, R.id.swNotifySound, R.id.swGeneralChat, R.id.swManger)
        // All four chat switches start on.
        assertEquals(listOf(true, true, true, true), switches(*chat))
        toggle(R.id.swGeneralChat, "is_open_global_chat_notification", 0)
        toggle(R.id.swManger, "is_open_admin_chat_notification", 0)
        toggle(R.id.swNotifySound, "is_open_all_chat_notification_sound", 0)
        toggle(R.id.swNotification, "is_open_all_chat_notification", 0)
        // Off and then on again: the master switch ends on, while the three others stay off.
        toggle(R.id.swNotification, "is_open_all_chat_notification", 1)
        // With the master back on, the sound row shows and the general and managers' rows stay
        // hidden.
        assertEquals(listOf(true, false, false), chatRows())
        chatSettings(communication)
        assertEquals(listOf(true, false, false, false), switches(*chat))
        assertEquals(listOf(true, false, false), chatRows())
    }

    @Test
    fun savedStateDecidesTheSwitchesTheRowsAndTheLocalClock() {
        // These values are seeded before home opens, so the screens read them in place of the
        // defaults.
        saved.putAll(mapOf("is_open" to 0, "is24hours" to 1, "is_open_all_chat_notification" to 0))
        // A copy taken now, so the whole map can be compared at the end.
        val before = HashMap(saved)
        val home = app.home()
        generalSettings(home)
        assertEquals(listOf(false, true, true), switches(R.id.swNotification, R.id.swNotifySound, R.id.sw24Hour))
        assertEquals(View.GONE, app.view<View>(R.id.viewNotificationSound).visibility)
        // The saved is24hours value of 1 is expected to reach the local account settings too.
        assertTrue(AccountUseCases().is24Hour())
        flip(R.id.swNotification)
        assertEquals(View.VISIBLE, app.view<View>(R.id.viewNotificationSound).visibility)

        app.click(home.findViewById(R.id.viewCommunicate))
        chatSettings(app.next(CommunicationActivity::class.java))
        assertEquals(listOf(false, false, false), chatRows())
        flip(R.id.swNotification)
        // With the chat master switch on, all three rows show, since their own switches are at
        // their defaults.
        assertEquals(listOf(true, true, true), chatRows())
        check(app.waitUntil { saved["is_open_all_chat_notification"] == 1 })
        // Only the two flipped keys changed, and every other setting kept its seeded or default
        // value.
        assertEquals(before + mapOf("is_open" to 1, "is_open_all_chat_notification" to 1), saved)
    }
}
