/*
 * A Robolectric test that drives the app through AppDriver from an academic-day timetable tap into
 * lecture details, then across the lecture's tabs. It checks that the first tab shows the
 * description and that switching tabs replaces what is shown. It checks that tapping a file's
 * download control queues a DownloadManager request for the fake server's file URL, and that the
 * third tab shows the lecture's note. One AppDriver holds the app for the whole test and is
 * finished after it.
 */
package com.fenleren.compass.features

import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LectureJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun lectureDetailsThenItsFilesAndNotes() {
        app.tapTimetable(app.openAcademicDays(), 0, 8, 30)
        app.next(LectureDetailsActivity::class.java)
        app.waitForText("Heart failure: diagnosis and management")
        app.waitForText("Read the guideline summary before the lecture.")
        // The TabLayout's first child is its strip of tab views, so index 1 below is the second
        // tab and index 2 the third.
        val tabs = (app.view<TabLayout>(R.id.tabTypes).getChildAt(0) as ViewGroup)
        app.click(tabs.getChildAt(1))
        assertFalse(app.texts().contains("Read the guideline summary before the lecture."))
        app.waitForText("Lecture slides")
        val files = app.view<RecyclerView>(R.id.rvFiles)
        // Only rows that are bound have view holders, so this expects position 1, the second file
        // row, to be on screen already.
        app.click(files.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.viewDownload))
        val downloads = shadowOf(app.current!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Request 0 is the first request the shadow DownloadManager recorded. The file at position
        // 1 is expected to be the reading PDF, named after the server's files URL.
        assertEquals(AppDriver.server.filesUrl + "lecture_1_reading.pdf", shadowOf(downloads.getRequest(0)).uri.toString())
        app.click(tabs.getChildAt(2))
        app.waitForText("Bring one heart failure case from your ward for discussion.")
        assertFalse(app.texts().contains("Lecture slides"))
    }
}
