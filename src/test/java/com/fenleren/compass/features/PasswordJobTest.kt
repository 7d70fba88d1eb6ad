/*
 * Tests both password flows that go through a code: forgot-password from login, and
 * change-password from the account screen. wrongCode gives a code that differs from the one sent,
 * and closeSuccess dismisses the success dialog found by its title before a flow goes on. Each
 * test reads the code the fake server sent, uses a wrong value first where it checks rejection,
 * then the right one. The password step then has its own checks, and the test ends by logging in
 * or by reading the saved password.
 */
package com.fenleren.compass.features

import android.widget.EditText
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.activationCode.ActivationCodeActivity
import com.fenleren.compass.features.editAccount.EditAccountActivity
import com.fenleren.compass.features.editAccount.changePassword.ChangePasswordActivity
import com.fenleren.compass.features.editAccount.changePassword.OldNewPasswordActivity
import com.fenleren.compass.features.forgetPassword.ForgetPasswordActivity
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.myAccount.MyAccountActivity
import com.fenleren.compass.features.newPassword.NewPasswordActivity
import com.fenleren.compass.features.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The other code than the one sent: the server rejects it. */
internal fun wrongCode(code: String) = if (code == "1111") "2222" else "1111"

/** Closes the success dialog on top, as a tap outside it does. */
internal fun AppDriver.closeSuccess(title: String) {
    // The dialog is found by its title text rather than by a view id.
    dialog(text = title).dismiss()
}

@RunWith(RobolectricTestRunner::class)
class PasswordJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun forgottenPasswordByCodeThenLoginWithTheNewOne() {
        val login = app.openLogin()
        app.click(app.view(R.id.tvForgetPassword))
        app.next(ForgetPasswordActivity::class.java)
        app.waitForText("+966")
        app.type(R.id.etPhone, "500000001")
        app.click(app.view(R.id.btnSend))
        app.next(ActivationCodeActivity::class.java)
        // The code is read from the fake server by country code and phone, so the test depends on
        // no fixed code.
        val code = AppDriver.server.lastCode("+966", "500000001")!!
        // A sent 1111 yields 2222, and any other code yields 1111, so the entered code never
        // matches the one sent.
        app.enterCode(wrongCode(code))
        assertTrue(app.waitUntil { app.toast() == "The code is not correct." })
        app.enterCode(code)
        app.next(NewPasswordActivity::class.java)
        app.type(R.id.etPassword, "newpass5")
        app.type(R.id.etRePassword, "newpass6")
        app.click(app.view(R.id.btnSend))
        // A repeat that differs is caught on the screen, with the error on the repeat field.
        assertEquals(login.getString(R.string.password_not_match), app.view<EditText>(R.id.etRePassword).error)
        app.type(R.id.etRePassword, "newpass5")
        app.click(app.view(R.id.btnSend))
        // Only after the dialog is closed does the test expect splash and then login.
        app.closeSuccess(login.getString(R.string.success_change_password))
        app.next(SplashActivity::class.java)
        app.next(LoginActivity::class.java)
        // The old password secret1 must now be refused by the server.
        app.logIn(password = "secret1")
        assertTrue(app.waitUntil { app.toast() == "The password is not correct." })
        // The new password opens home, and homeAsTrainee reuses the current login screen.
        app.homeAsTrainee(password = "newpass5")
    }

    @Test
    fun changePasswordByCodeFromTheAccountScreenAskingTheOldOne() {
        val home = app.homeAsTrainee()
        app.click(app.view(R.id.ivProfile))
        val account = app.next(MyAccountActivity::class.java)
        // Edit is a menu item, so the shadow activity clicks it directly.
        shadowOf(account).clickMenuItem(R.id.item_edit)
        app.next(EditAccountActivity::class.java)
        app.click(app.view(R.id.viewEditPassword))
        app.next(ChangePasswordActivity::class.java)
        app.waitForText("+966")
        app.type(R.id.etPhone, "500000001")
        app.click(app.view(R.id.btnSend))
        app.next(ActivationCodeActivity::class.java)
        app.enterCode(AppDriver.server.lastCode("+966", "500000001")!!)
        app.next(OldNewPasswordActivity::class.java)
        // A wrong current password passes the local checks, but the server rejects it with a
        // toast.
        app.type(R.id.etCurrentPassword, "secret0")
        app.type(R.id.etPassword, "newpass9")
        app.type(R.id.etRePassword, "newpass9")
        app.click(app.view(R.id.btnSend))
        assertTrue(app.waitUntil { app.toast() == "The old password is not correct." })
        app.type(R.id.etCurrentPassword, "secret1")
        app.click(app.view(R.id.btnSend))
        app.closeSuccess(home.getString(R.string.success_change_password))
        // Unlike the forgot-password flow, this one returns to home through splash while staying
        // logged in. The server keeps the new password for trainee 1.
        app.next(SplashActivity::class.java)
        app.next(HomeActivity::class.java)
        assertEquals("newpass9", AppDriver.server.state.trainees[1]!!.password)
    }
}
