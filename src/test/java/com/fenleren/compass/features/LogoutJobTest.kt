/*
 * Tests leaving a session: logout from the drawer, a 401 answer in mid-session or at start, and
 * recovery after being offline. Each test expects a sequence of screens through AppDriver.next,
 * and reads trainee 1's state on the fake server where the outcome lives there.
 */
package com.fenleren.compass.features

import android.view.View
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun logoutFromTheDrawerForgetsTheDeviceAndReturnsToLogin() {
        app.homeAsTrainee()
        // These are trainee 1's registered devices on the fake server. The login is expected to
        // have added exactly one.
        val devices = AppDriver.server.state.trainees[1]!!.devices
        assertEquals(1, devices.size)
        app.click(app.view(R.id.viewLogOut))
        app.next(SplashActivity::class.java)
        app.next(LoginActivity::class.java)
        // Logout is expected to remove the device from the server and leave the app in a
        // logged-in-user mode rather than visitor mode.
        assertEquals(0, devices.size)
        assertFalse(AuthorizationUseCases().isVisitor())
    }

    @Test
    fun aCallAnswered401LogsOutAndRestartsAtSplash() {
        // The server forgets the session while home is open; a screen's call is answered 401.
        app.homeAsTrainee()
        AppDriver.server.reset()
        app.click(app.view(R.id.viewAcademy))
        // The academic day opens first; its call then gets the 401 that sends the app back through
        // splash to login.
        app.next(AcademicDayActivity::class.java)
        app.next(SplashActivity::class.java)
        app.next(LoginActivity::class.java)

        // The same at the start: home's call answered 401 restarts at splash, then login.
        app.homeAsTrainee()
        AppDriver.server.reset()
        app.start()
        app.next(SplashActivity::class.java)
        app.next(LoginActivity::class.java)
        // The default +966 country shows that login opened fresh.
        assertTrue(app.texts().contains("+966"))
    }

    @Test
    fun anOfflineScreenRetriesWhenTheServerIsBack() {
        val home = app.homeAsTrainee()
        // Only the taps made inside this block see the server as offline, and the offline text
        // must appear before the block ends.
        AppDriver.offline {
            app.click(app.view(R.id.viewAcademy))
            app.next(AcademicDayActivity::class.java)
            app.waitForText(home.getString(R.string.offline))
        }
        // Back online after the block, the try-again button must be shown, and its tap is expected
        // to reload the academic day.
        assertTrue(app.view<View>(R.id.btnTryAgain).isShown)
        app.click(app.view(R.id.btnTryAgain))
        app.waitForText("Academic Day: Cardiology")
    }
}
