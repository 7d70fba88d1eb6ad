/*
 * Tests the about screen's server text, the terms and privacy pages it opens, and sharing the app.
 * Terms and privacy both open PagesActivity and are told apart by the toolbar title and the server
 * text each shows. Each share button is tapped in turn, and its started intent is reduced to
 * action, target package and shared text.
 */
package com.fenleren.compass.features

import android.content.Intent
import android.widget.TextView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.pages.AboutAppActivity
import com.fenleren.compass.features.pages.PagesActivity
import com.fenleren.compass.features.pages.ShareAppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagesJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun aboutTermsAndPrivacyFromTheServerThenShareToEachApp() {
        val home = app.home()
        app.click(home.findViewById(R.id.viewAbout))
        val about = app.next(AboutAppActivity::class.java)
        app.waitForText("Compass guides residents through their training")
        // about was kept from before, so the privacy link below is tapped on the about screen even
        // while the terms page is open over it.
        app.click(about.findViewById(R.id.tvTerms))
        app.next(PagesActivity::class.java)
        app.waitForText("By using this app you agree")
        assertEquals(app.current!!.getString(R.string.terms), app.view<TextView>(R.id.tvToolBarTitle).text)
        app.click(about.findViewById(R.id.tvPrivacy))
        app.next(PagesActivity::class.java)
        app.waitForText("Vacation requests must be sent at least two weeks ahead.")
        assertEquals(app.current!!.getString(R.string.privacy), app.view<TextView>(R.id.tvToolBarTitle).text)

        app.click(home.findViewById(R.id.viewShare))
        app.next(ShareAppActivity::class.java)
        // The four buttons map in order to the four packages below. Each tap's intent must be
        // ACTION_SEND carrying the same text.
        val shared = listOf(R.id.viewShareWhatsApp, R.id.viewShareFacebook, R.id.viewShareTwitter, R.id.viewShareInstgram).map {
            app.click(app.view(it))
            app.startedIntent()!!.let { i -> Triple(i.action, i.`package`, i.getStringExtra(Intent.EXTRA_TEXT)) }
        }
        val text = "Download Compass now from here"
        assertEquals(listOf("com.whatsapp", "com.facebook.katana", "com.twitter.android", "com.instagram.android")
            .map { Triple(Intent.ACTION_SEND, it, text) }, shared)
    }
}
