/*
 * Walks the account screens from Home and checks both the user the app stores and the server's
 * trainee record after each change. openEditAccount is the shared path: it opens My Account from
 * the user name, waits for the trainee's name and email, and opens Edit Account from the menu. One
 * test edits the name, email and photo; the other changes the phone by code, which logs the user
 * out, and then logs back in with the new number.
 */
package com.fenleren.compass.features

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.activationCode.ActivationCodeActivity
import com.fenleren.compass.features.editAccount.EditAccountActivity
import com.fenleren.compass.features.editAccount.changePhone.ChangePhoneActivity
import com.fenleren.compass.features.editAccount.editInfo.EditInfoActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.myAccount.MyAccountActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.domain.gateways.preferencesGateways.preferencesGateway
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class AccountJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    private fun openEditAccount(): EditAccountActivity {
        app.homeAsTrainee()
        app.click(app.view(R.id.tvUserName))
        val account = app.next(MyAccountActivity::class.java)
        app.waitForText("Omar Haddad")
        app.waitForText("omar.haddad@example.com")
        // The edit action is a menu item, so it is clicked through the activity's shadow rather
        // than as a view.
        shadowOf(account).clickMenuItem(R.id.item_edit)
        return app.next(EditAccountActivity::class.java)
    }

    @Test
    fun myAccountShowsTheTraineeAndEditingNameEmailAndPhotoReplacesTheStoredTrainee() {
        openEditAccount()
        app.click(app.view(R.id.viewEditPersonalInfo))
        val edit = app.next(EditInfoActivity::class.java)
        app.click(app.view(R.id.viewImageContainer))
        // The gallery is started for a result; its intent is taken from the shadow and answered by
        // hand below.
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The gallery's answer: a content Uri of a small picture.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://gallery.example/photos/7")
        // The content resolver serves the 4x4 PNG bytes for this Uri, so the screen can read the
        // picked image.
        shadowOf(edit.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(photo.toByteArray()) }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        app.type(R.id.etUserName, "Omar H.")
        app.type(R.id.etEmail, "omar@example")
        app.click(app.view(R.id.btnUpdate))
        // The rejected email must set the field's error; the next update uses a valid address.
        assertEquals(edit.getString(R.string.invalid_email), app.view<android.widget.EditText>(R.id.etEmail).error)
        app.type(R.id.etEmail, "omar.h@example.com")
        app.click(app.view(R.id.btnUpdate))
        // The screen finishing marks a successful update.
        assertTrue(app.waitUntil { edit.isFinishing })
        assertEquals("Your profile was updated.", app.toast())

        // The server keeps only a file name, prefixed profile_1_, while the stored user holds the
        // full URL built from that name.
        val trainee = AppDriver.server.state.trainees[1]!!
        assertEquals("Omar H.", trainee.name)
        assertTrue(trainee.image.startsWith("profile_1_"))
        val stored = AuthorizationUseCases().getUserData()!!
        assertEquals("omar.h@example.com", stored.email)
        assertEquals(AppDriver.server.fileUrl(trainee.image), stored.image)
        // The replaced stored user must keep the API token held in preferences.
        assertEquals(stored.apiToken, preferencesGateway.getApiToken())
        // Reopening My Account must show the new name and email.
        app.open(Intent(edit, MyAccountActivity::class.java))
        app.waitForText("Omar H.")
        app.waitForText("omar.h@example.com")
    }

    @Test
    fun changePhoneByCodeLogsOutThenTheNewPhoneLogsIn() {
        openEditAccount()
        app.click(app.view(R.id.viewEditPhone))
        app.next(ChangePhoneActivity::class.java)
        // The default country code shows before another country is chosen.
        app.waitForText("+966")
        app.click(app.view(R.id.viewSelectCountry))
        app.choose("Egypt")
        app.type(R.id.etPhone, "1000000009")
        app.click(app.view(R.id.btnSend))
        val codeScreen = app.next(ActivationCodeActivity::class.java)
        app.waitForText(codeScreen.getString(R.string.change_phone))
        // The code is read from the server for the new number under Egypt's +20 prefix.
        val code = AppDriver.server.lastCode("+20", "1000000009")!!
        // A wrong code must be rejected with the server's message before the right one is
        // accepted.
        app.enterCode(wrongCode(code))
        assertTrue(app.waitUntil { app.toast() == "The code is not correct." })
        app.enterCode(code)
        app.closeSuccess(codeScreen.getString(R.string.success_change_phone))
        // After the success dialog the app restarts from Splash and lands on Login, with the
        // session gone.
        app.next(SplashActivity::class.java)
        app.next(LoginActivity::class.java)
        app.logIn("500000001", "secret1")
        // The old number no longer has an account.
        assertTrue(app.waitUntil { app.toast() == "No account is registered with this phone number." })
        // The country is chosen again on Login so the new number goes with its prefix.
        app.click(app.view(R.id.viewSelectCountry))
        app.choose("Egypt")
        app.homeAsTrainee("1000000009", "secret1")
        app.click(app.view(R.id.tvUserName))
        app.next(MyAccountActivity::class.java)
        // My Account now shows the new country.
        app.waitForText("Egypt")
    }
}
