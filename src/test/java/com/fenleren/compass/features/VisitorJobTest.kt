/*
 * A Robolectric journey for a visitor. Entering as a visitor from login reaches Home with the
 * questions row hidden and a login label, and each locked tile shows the login_first text without
 * starting any screen. After a relaunch, the drawer's row leads to login, where signing in first
 * asks for a country. After a country is chosen, it reaches the trainee's Home with questions
 * shown, and logging out goes back through splash to login.
 */
package com.fenleren.compass.features

import android.view.View
import android.widget.TextView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.domain.gateways.cacheGateway.CacheHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VisitorJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun visitorBrowsesHomeTilesAskToLogInThenLoggingInFromTheDrawerGivesTheTraineesHome() {
        val login = app.openLogin()
        app.click(app.view(R.id.tvAsVisitor))
        app.next(SplashActivity::class.java)
        app.next(HomeActivity::class.java)
        assertEquals(View.GONE, app.view<View>(R.id.viewQuestions).visibility)
        assertEquals(login.getString(R.string.login), app.view<TextView>(R.id.tvLoginLogout).text.toString())
        for (tile in listOf(R.id.viewTrainingTable, R.id.viewAcademy, R.id.viewCommunicate)) {
            app.click(app.view(tile))
            app.waitForText(login.getString(R.string.login_first))
            // No intent may have been started by the locked tile.
            assertEquals(null, app.startedIntent())
        }

        // The visitor comes back another day (the process restarted: no countries in memory).
        CacheHelper.save("A", null)
        app.start()
        app.next(HomeActivity::class.java)
        app.click(app.view(R.id.viewLogOut))
        app.next(LoginActivity::class.java)
        app.logIn()
        // The first attempt is refused with the select_your_country toast, because no country has
        // been chosen yet.
        assertEquals(login.getString(R.string.select_your_country), app.toast())
        app.click(app.view(R.id.viewSelectCountry))
        app.choose("Saudi Arabia")
        app.homeAsTrainee()
        assertEquals(View.VISIBLE, app.view<View>(R.id.viewQuestions).visibility)
        assertEquals(login.getString(R.string.logout), app.view<TextView>(R.id.tvLoginLogout).text.toString())
        app.click(app.view(R.id.viewLogOut))
        app.next(SplashActivity::class.java)
        app.next(LoginActivity::class.java)
    }
}
