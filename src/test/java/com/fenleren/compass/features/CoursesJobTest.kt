/*
 * Robolectric tests for the courses list and a course's details. The main test registers
 * DeviceCalendar as the calendar provider, pages through the whole list and opens the first
 * course. It then checks that adding to the calendar first asks for permissions, next inserts
 * exactly one event with the course's start and end, and refuses a second insert. It ends by
 * checking the intents for the registration link and the map. The second test reruns the retry of
 * a failed next page on a shorter screen.
 */
package com.fenleren.compass.features

import android.Manifest
import android.content.Intent
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.courses.CoursesActivity
import com.fenleren.compass.features.courses.details.CoursesDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class CoursesJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun coursesPageOnToDetailsThatAddToTheCalendarOnceOpenTheLinkAndTheMap() {
        val application = RuntimeEnvironment.getApplication()
        // DeviceCalendar is registered under the calendar authority, so the app's calendar queries
        // and inserts reach it, and the test keeps the instance to read its events list.
        val calendar = Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)

        app.home()
        app.click(app.view(R.id.viewCourses))
        app.next(CoursesActivity::class.java)
        app.waitForText("Advanced Cardiac Life Support (ACLS)")
        val list = app.view<RecyclerView>(R.id.rvCourses)
        assertEquals(5, app.loadAllPages(list))
        // Paging leaves the list scrolled down; it scrolls back and waits for position 0 to be
        // bound before its row is clicked.
        list.scrollToPosition(0)
        app.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        app.click(list.findViewHolderForAdapterPosition(0)!!.itemView)

        app.next(CoursesDetailsActivity::class.java)
        app.waitForText("Two-day certified course")
        // The course date is five days after today, so the expected text is built from
        // LocalDate.now(), in ISO form followed by " . 09:00 - 15:00".
        val day = LocalDate.now().plusDays(5)
        app.waitForText("$day . 09:00 - 15:00")
        assertEquals("24.6875,46.7212", app.view<ImageView>(R.id.ivCourseLocation).contentDescription)

        val calendarAccess = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // Without the permissions, the tap only requests both calendar permissions in this order,
        // and nothing is inserted.
        app.click(app.view(R.id.ivAddEvent))
        assertEquals(calendarAccess.toList(), shadowOf(app.current).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(0, calendar.events.size)
        shadowOf(application).grantPermissions(*calendarAccess)
        app.click(app.view(R.id.ivAddEvent))
        assertEquals(app.current!!.getString(R.string.success_add_calendar), app.toast())
        val event = calendar.events.single()
        // 7 is the id that DeviceCalendar returns for its only calendar, so the event went to the
        // calendar the app queried.
        assertEquals(7L, event.getAsLong(CalendarContract.Events.CALENDAR_ID))
        assertEquals("Advanced Cardiac Life Support (ACLS)", event.getAsString(CalendarContract.Events.TITLE))
        // Times are wall-clock times in the device's default zone, e.g. the day at 09:00 local
        // converted to epoch milliseconds.
        assertEquals(day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(day.atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            event.getAsLong(CalendarContract.Events.DTEND))
        // A second tap, with the event already added, shows the "added before" message and inserts
        // nothing, so the count stays at 1.
        app.click(app.view(R.id.ivAddEvent))
        assertEquals(app.current!!.getString(R.string.event_added_defore), app.toast())
        assertEquals(1, calendar.events.size)

        app.click(app.view(R.id.btnRegisterEvent))
        assertEquals("https://example.org/courses/acls", app.startedIntent()!!.dataString)
        app.click(app.view<View>(R.id.viewCoursePlace))
        app.startedIntent()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The geo URI carries the coordinates, a query with a label and zoom 16; the comma
            // inside q is encoded as %2C.
            assertEquals("geo:24.6875,46.7212?q=24.6875%2C46.7212(Compass)&z=16", it.dataString)
        }
    }

    @Test
    @Config(qualifiers = "h320dp")
    fun aFailedNextPageIsAskedForAgain() {
        app.home()
        app.click(app.view(R.id.viewCourses))
        app.next(CoursesActivity::class.java)
        app.failedPageAskedForAgain(app.view(R.id.rvCourses))
    }
}

/** The device's calendar: one visible primary calendar (id 7); keeps the events put in it. */
class DeviceCalendar : ContentProvider() {
    /**
     * Events are kept in insert order, and the test reads them directly.
     */
    val events = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply { if (uri == CalendarContract.Calendars.CONTENT_URI) addRow(arrayOf<Any>(7, "Trainee")) }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A null ContentValues throws here instead of being stored.
        events += values!!
        return ContentUris.withAppendedId(uri, events.size.toLong())
    }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
