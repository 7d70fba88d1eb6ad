/*
 * Shared AppDriver helpers for the login flow, plus a test of the login screen. openLogin marks
 * the landing pages as watched before start, so the app opens at LoginActivity. logIn fills the
 * phone and password and taps login. homeAsTrainee reuses the login screen when it is already
 * current, then expects splash followed by home. choose and enterCode serve other tests'
 * single-choice dialogs and four-digit code screens. The test walks through choosing a country,
 * two local validation errors and a server rejection, then a successful login as another trainee.
 */
package com.fenleren.compass.features

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app opens at login, as for a trainee who has seen the landing pages. */
internal fun AppDriver.openLogin(): LoginActivity {
    // This is called before start. Without it, a start is expected to land on OnBoardingActivity,
    // as OnBoardingJobTest shows.
    AuthorizationUseCases().hasWatchedLanding()
    start()
    return next(LoginActivity::class.java)
}

internal fun AppDriver.type(id: Int, text: String) = view<EditText>(id).setText(text)

internal fun AppDriver.logIn(phone: String = "500000001", password: String = "secret1") {
    type(R.id.etPhone, phone)
    type(R.id.etPassword, password)
    click(view(R.id.btnLogin))
}

/** Logs trainee 1 in on the login screen and opens home through the splash. */
internal fun AppDriver.homeAsTrainee(phone: String = "500000001", password: String = "secret1"): HomeActivity {
    // Login is reopened only when the current screen is not login. A test that chose a country or
    // failed an attempt on the current login screen keeps that state.
    if (current !is LoginActivity) openLogin()
    logIn(phone, password)
    next(SplashActivity::class.java)
    return next(HomeActivity::class.java)
}

/** Taps the named row of the single-choice dialog on top. */
internal fun AppDriver.choose(row: String) {
    val rows = dialog(R.id.rvSingleSelect).findViewById<RecyclerView>(R.id.rvSingleSelect)
    // Rows may be bound after the dialog appears, so it waits for at least one child and fails
    // with this message if none come.
    check(waitUntil { rows.childCount > 0 }) { "the dialog shows no rows" }
    // Only attached children are searched. first throws when no shown row contains the text.
    val item = (0 until rows.childCount).map { rows.getChildAt(it) }
        .first { texts(it).contains(row) }
    click(item)
}

internal fun AppDriver.enterCode(code: String) {
    // The code must have at least four characters, one per field in order. For example, "1234"
    // puts 1 in etN1 and 4 in etN4.
    listOf(R.id.etN1, R.id.etN2, R.id.etN3, R.id.etN4).forEachIndexed { i, id -> type(id, code[i].toString()) }
    click(view(R.id.btnConfirm))
}

@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun countryChosenInTheDialogThenWrongInputsEachShowTheirMessageAndTheRightOneOpensHome() {
        val login = app.openLogin()
        assertEquals("+966", app.view<TextView>(R.id.tvCountryCode).text.toString())
        app.click(app.view(R.id.viewSelectCountry))
        app.choose("Egypt")
        assertEquals("+20", app.view<TextView>(R.id.tvCountryCode).text.toString())

        // The phone "12" is expected to be rejected on the screen, with the invalid-phone error
        // set on the phone field.
        app.logIn("12", "secret3")
        assertEquals(login.getString(R.string.invalid_phone), app.view<EditText>(R.id.etPhone).error)
        // With a phone that passes, the three-character password gets the short-password error on
        // its field.
        app.logIn("1000000003", "abc")
        assertEquals(login.getString(R.string.short_password), app.view<EditText>(R.id.etPassword).error)
        // Both fields pass the local checks here, so the rejection comes from the server as a
        // toast.
        app.logIn("1000000003", "secret9")
        assertTrue(app.waitUntil { app.toast() == "The password is not correct." })

        // The app is still on login, so homeAsTrainee logs in without reopening it and the +20
        // country stays chosen for trainee 3's phone.
        app.homeAsTrainee("1000000003", "secret3")
        assertEquals(View.VISIBLE, app.view<View>(R.id.viewQuestions).visibility)
        assertEquals("Youssef Kamal", AuthorizationUseCases().getUserData()!!.name)
    }
}
