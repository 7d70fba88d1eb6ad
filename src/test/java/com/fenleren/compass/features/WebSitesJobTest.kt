/*
 * Tests of the websites list reached from Home. One test pages through every site, expects five,
 * and checks that tapping the last one opens its address with ACTION_VIEW. The other uses a short
 * screen and checks that a page which fails while the server is down is requested again once it is
 * back.
 */
package com.fenleren.compass.features

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.websites.WebSitesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WebSitesJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun sitesPagedAndTheLastOpensInTheBrowser() {
        app.home()
        app.click(app.view(R.id.viewWebSites))
        app.next(WebSitesActivity::class.java)
        app.waitForText("Medical library")
        val sites = app.view<RecyclerView>(R.id.rvWebSites)
        // Five rows in all, so adapter position 4 below is the last site.
        assertEquals(5, app.loadAllPages(sites))
        app.waitForText("Questions and answers between residents.")
        app.click(sites.findViewHolderForAdapterPosition(4)!!.itemView)
        app.startedIntent()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.org/forum", it.dataString)
        }
    }

    @Test
    @Config(qualifiers = "h320dp")
    fun aFailedNextPageIsAskedForAgain() {
        app.home()
        app.click(app.view(R.id.viewWebSites))
        app.next(WebSitesActivity::class.java)
        app.failedPageAskedForAgain(app.view(R.id.rvWebSites))
    }
}
