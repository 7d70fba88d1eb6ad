/*
 * Shows one course's details and lets the user open its registration link, open its location in a
 * map app, or add it to the device calendar. onCreate reads the course id from the intent and
 * calls init. init fetches the details on scopeIO and applies the result on scopeMain. On success,
 * updateUi fills the views and sets click listeners that capture the loaded model. The calendar
 * listener goes through putEventInCalendar, which checks permissions, skips events already
 * recorded through AccountUseCases, picks a calendar with getCalendarId, inserts the event and
 * then records its id.
 */
package com.fenleren.compass.features.courses.details

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Log
import androidx.core.app.ActivityCompat
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.goToUrl
import com.fenleren.compass.core.extentions.loadMapImage
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.convertNormalToDate
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.CoursesDetailsModel
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_courses_details.*
import kotlinx.coroutines.launch

class CoursesDetailsActivity : BaseActivity() {
    override fun layoutResource(): Int {
        return R.layout.activity_courses_details
    }

    /**
     * Stays -1 when the "id" extra is absent, and is passed unchanged to getCourseDetails.
     */
    private var courseId = -1
    /**
     * Null until a load succeeds; updateUi does nothing while it is null.
     */
    private var model: CoursesDetailsModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.courses_and_train))
        courseId = intent.getIntExtra("id",-1)
      init()


    }
    /**
     * Runs again from btnTryAgain, which repeats the whole load and sets the same listener again.
     */
    private fun init() {
        scopeIO.launch {
            // View changes are posted to scopeMain because this block runs on scopeIO.
            scopeMain.launch {
                controlViews()
            }
            val results =
                AccountUseCases().getCourseDetails(courseId)
            scopeMain.launch {
                // The model is replaced only on success, so a failed retry keeps any earlier model
                // and views, while controlViewsResponse gets every result.
                if (results is Results.Success) {
                    model = results.value
                    updateUi()
                }
                controlViewsResponse(results)
            }
        }
        btnTryAgain?.setOnClickListener {
            init()
        }
    }



    private fun updateUi() {
        model?.let {
            ivCover.loadServerImage(it.image)
            tvTitle.text = it.title
            tvDetails.text = it.description
            tvDateTime.text = "${it.date} . ${it.time}"
            tvLocation.text = it.address
            ivCourseLocation.loadMapImage(it.lat, it.lng)
            // Each listener captures the model from this updateUi call, so a later load must call
            // updateUi again to refresh them.
            btnRegisterEvent.setOnClickListener { _ ->
                this.goToUrl(it.link)
            }
            viewCoursePlace.setOnClickListener { _ ->
                val lat = it.lat
                val lng = it.lng
                // For lat 30.1 and lng 31.2 the URI becomes
                // "geo:30.1,31.2?q=30.1%2C31.2(Compass)&z=16": the query repeats the point with a
                // label in parentheses, and z sets the zoom.
                val geoUri = "geo:$lat,$lng"

                val wrappedAddress = Uri.encode("$lat,$lng(Compass)")
                val url = Uri.parse("${geoUri}?q=${wrappedAddress}&z=16")

                val intent = Intent(Intent.ACTION_VIEW, url)
                startActivity(intent)

            }

            ivAddEvent.setOnClickListener { _ ->
                putEventInCalendar(
                    title = it.title,
                    description = it.description,
                    originalDate = it.originalDate,
                    address = it.address,
                    eventId = it.id,
                    fromTime = it.fromTime,
                    toTime = it.toTime
                )
            }

        }

    }

    /**
     * The event day comes from originalDate, and hours and minutes come from fromTime and toTime
     * in "HH:mm" form.
     */
    private fun putEventInCalendar(
        title: String?,
        description: String?,
        originalDate: String?,
        address: String?,
        eventId: Int,
        fromTime: String,
        toTime: String
    ) {
        val beginTime: Calendar = Calendar.getInstance()
        // If the date does not parse, beginTime stays at the current moment and only its hour and
        // minute are replaced below.
        val date: Date? = convertNormalToDate(originalDate)
        date?.apply {

            beginTime.timeInMillis = time

        }
        // Characters 0–1 give the hour and 3–4 the minute, so "09:30" gives 9 and 30. A shorter or
        // non-numeric string throws here. Seconds and milliseconds keep their values from the
        // parsed date or the current time.
        val fromHour = fromTime.substring(0, 2)
        beginTime.set(Calendar.HOUR_OF_DAY, fromHour.toInt())
        val fromMunite = fromTime.substring(3, 5)
        beginTime.set(Calendar.MINUTE, fromMunite.toInt())
        val endTime: Calendar = Calendar.getInstance()
        // The end starts as a copy of the begin, so it falls on the same day. From "09:30" to
        // "11:00" gives an event 90 minutes long.
        endTime.timeInMillis = beginTime.timeInMillis
        val toHour = toTime.substring(0, 2)
        endTime.set(Calendar.HOUR_OF_DAY, toHour.toInt())
        val toMunite = toTime.substring(3, 5)
        endTime.set(Calendar.MINUTE, toMunite.toInt())
        // add to calendar
        val cr: ContentResolver = contentResolver
        val values = ContentValues()

        values.put(CalendarContract.Events.DTSTART, beginTime.timeInMillis)
        values.put(CalendarContract.Events.TITLE, title)
        values.put(CalendarContract.Events.DESCRIPTION, description)
        values.put(CalendarContract.Events.EVENT_LOCATION, address)
        val timeZone = TimeZone.getDefault()

        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)
        values.put(
            CalendarContract.Events.DTEND,
            endTime.timeInMillis

        )
        values.put(CalendarContract.Reminders.HAS_ALARM, 1)

        // Without WRITE_CALENDAR it requests both calendar permissions with request code 88 and
        // returns, so nothing is inserted or recorded in this call.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
                ), 88
            )
            return
        }
        // The duplicate check uses the stored record keyed by the event id, before any calendar
        // query or write.
        if (AccountUseCases().isEventToCalendar(eventId)) {
            toasting(R.string.event_added_defore)
        }else {
            // READ_CALENDAR is needed because getCalendarId queries the Calendars table.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CALENDAR
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                    ), 88
                )


                return

            }
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(this))

            // The event is recorded as added only after the insert call, so a throw or a refused
            // insert leaves it unrecorded.
            cr.insert(CalendarContract.Events.CONTENT_URI, values)
                ?: return toasting(R.string.there_error)
            // The success toast, the record and the dialog follow only a non-null insert result.
            toasting(R.string.success_add_calendar)
            AccountUseCases().addEventToCalendar(eventId)
            showSuccessDialog()
        }
    }

    /**
     * The dialog has an empty callback, so closing it does nothing more.
     */
    private fun showSuccessDialog() {
        SuccessDialog().showDialog(this, getString(R.string.success_add_calendar), null) {
        }
    }

    /**
     * Prefers the visible primary calendar with the lowest _ID, then any visible calendar with the
     * lowest _ID, and otherwise returns 1.
     */
    private fun getCalendarId(context: Context): Long {

        val calendarsProjection: Array<String> = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        )

        // Sorting by _ID ascending makes moveToFirst below pick the smallest matching id.
        var calendarsCursor: Cursor? =
                context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                        calendarsProjection,
                        CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1",
                        null,
                        CalendarContract.Calendars._ID + " ASC"
                )

        // fall back to any visible calendar when there is no primary one
        if (calendarsCursor != null && calendarsCursor.count <= 0) {
            // The empty first cursor is closed before the variable is reassigned to the fallback
            // query. A null first cursor skips the fallback and ends at the default.
            calendarsCursor.close()
            calendarsCursor =
                    context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                            calendarsProjection,
                            CalendarContract.Calendars.VISIBLE + " = 1",
                            null,
                            CalendarContract.Calendars._ID + " ASC"
                    )
        }

        if (calendarsCursor != null && calendarsCursor.moveToFirst()) {

            // The display name is read only for the log line.
            val displayName: String =
                    calendarsCursor.getString(
                            calendarsCursor.getColumnIndex(
                                    calendarsProjection[1]
                            )
                    )

            val id: String =
                    calendarsCursor.getString(calendarsCursor.getColumnIndex(calendarsProjection[0]))

            Log.e("CALENDSAE", "Calendar name = $displayName Calendar ID = $id")
            calendarsCursor.close()
            // _ID is read as a string and parsed to Long.
            return id.toLong()
        }

        calendarsCursor?.close()
        // Reached when the queries return null or no visible calendar exists.
        return 1
    }
}
