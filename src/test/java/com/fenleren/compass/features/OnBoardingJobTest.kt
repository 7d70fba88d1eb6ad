/*
 * Tests the onboarding pages that a first start shows. Two taps on next reach the last page, where
 * the button reads join and opens login with +966. Back restores the next label, and skip opens
 * login. The second test then starts again to check that a later start goes straight to login.
 */
package com.fenleren.compass.features

import android.widget.TextView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.onBoarding.OnBoardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnBoardingJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun pagesThenJoinOpensLoginWithTheDefaultCountry() {
        app.start()
        app.next(OnBoardingActivity::class.java)
        app.click(app.view<TextView>(R.id.tvNext))
        app.click(app.view<TextView>(R.id.tvNext))
        // After two taps the third page is shown, and its button text is join_us rather than next.
        assertEquals(app.current!!.getString(R.string.join_us), app.view<TextView>(R.id.tvNext).text)
        app.click(app.view<TextView>(R.id.tvNext))
        app.next(LoginActivity::class.java)
        app.waitForText("+966")
    }

    @Test
    fun backFromTheLastPageShowsNextAgainAndSkipOpensLogin() {
        app.start()
        val pages = app.next(OnBoardingActivity::class.java)
        app.click(app.view<TextView>(R.id.tvNext))
        app.click(app.view<TextView>(R.id.tvNext))
        app.click(app.view<TextView>(R.id.tvBack))
        app.waitForText(pages.getString(R.string.landing_title_2))
        // Back to the second page, the button reads next again.
        assertEquals(pages.getString(R.string.next), app.view<TextView>(R.id.tvNext).text)
        app.click(app.view<TextView>(R.id.tvSkip))
        app.next(LoginActivity::class.java)
        // Having skipped once, a new start is expected to leave out onboarding.
        app.start()
        app.next(LoginActivity::class.java)
    }
}
