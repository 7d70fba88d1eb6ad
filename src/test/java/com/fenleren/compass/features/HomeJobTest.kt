/*
 * Robolectric test for the home screen: the tweet banner, the badges, the drawer and every tile.
 * Each drawer entry and tile is checked by the short class name of the intent it starts. The maps
 * pair each view id with the screen it is expected to open.
 */
package com.fenleren.compass.features

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun drawerTilesTweetAndBadges() {
        val home = app.home()
        // the last tweet: shown, opened in the browser, closed
        app.waitForText("Registration for the ACLS course is now open")
        app.click(app.view(R.id.viewOpenTweet))
        assertEquals("https://example.org/social/status/1", app.startedIntent()!!.data.toString())
        app.click(app.view(R.id.ivCloseTweet))
        assertEquals(View.GONE, app.view<View>(R.id.viewTweet).visibility)
        // badges from the home data: 8 unread notifications, 5 unread in the group chat
        assertEquals("8", app.view<TextView>(R.id.tvNotificationCount).text.toString())
        // The group chat's unread messages paint the communicate marker in the active colour.
        assertEquals(ContextCompat.getColor(home, R.color.communicate_active),
            (app.view<View>(R.id.ivCommunicateColor).background as ColorDrawable).color)
        // the drawer: the trainee's name and photo, each entry to its screen
        val drawer = app.view<View>(R.id.viewDrawer)
        // The drawer starts hidden and opens only from the menu icon.
        assertTrue(!drawer.isShown)
        app.click(app.view(R.id.ivMenu))
        assertTrue(drawer.isShown)
        app.waitForText("عمر حداد")
        // The profile photo counts as loaded once its drawable is a BitmapDrawable.
        assertTrue(app.waitUntil { app.view<ImageView>(R.id.ivProfile).drawable is BitmapDrawable })
        app.click(app.view(R.id.viewHome))
        assertTrue(!drawer.isShown)
        val entries = mapOf(R.id.ivProfile to "MyAccountActivity", R.id.tvUserName to "MyAccountActivity",
            R.id.viewShare to "ShareAppActivity", R.id.viewHear to "SupportActivity", R.id.viewAbout to "AboutAppActivity",
            R.id.viewQuestions to "QuestionsBankActivity", R.id.viewSettings to "GeneralSettingActivity")
        for ((id, screen) in entries) {
            // Each entry closes the drawer, as the assertion below checks, so the menu is reopened
            // on every pass.
            app.click(app.view(R.id.ivMenu))
            app.click(app.view(id))
            // Only the text after the last dot is compared, so the package part of the component
            // name does not matter.
            assertEquals(screen, app.startedIntent()!!.component!!.shortClassName.substringAfterLast('.'))
            assertTrue(!drawer.isShown)
        }
        // the tiles
        val tiles = mapOf(R.id.viewTrainingTable to "TrainingScheduleActivity", R.id.viewCourses to "CoursesActivity",
            R.id.viewWebSites to "WebSitesActivity", R.id.viewAcademy to "AcademicDayActivity",
            R.id.viewCommunicate to "CommunicationActivity", R.id.viewFamilyCare to "FamilyCareActivity")
        for ((id, screen) in tiles) {
            // Tiles sit on the home screen itself, so no menu is opened first.
            app.click(app.view(id))
            assertEquals(screen, app.startedIntent()!!.component!!.shortClassName.substringAfterLast('.'))
        }
    }
}
