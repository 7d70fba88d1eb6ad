/*
 * Lets the user set a new password for the phone number and calling code passed in the starting
 * intent. Tapping btnSend checks the two password fields, then calls changePassword on the IO
 * scope while a loading dialog shows on the main scope. Success opens a dialog whose callback
 * restarts the app at SplashActivity, and an error shows the returned message as a toast.
 */
package com.fenleren.compass.features.newPassword

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import kotlinx.coroutines.launch

class NewPasswordActivity : BaseActivity() {
    /**
     * Filled from the "phone" and "callingCode" intent extras in onCreate and passed unchanged to
     * changePassword.
     */
    private var phone: String? = null
    private var callingCode: String? = null

    override fun layoutResource(): Int = R.layout.activity_new_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone")
        callingCode = intent.getStringExtra("callingCode")
        attachContextToLoadingDialog(this)
        actions()
    }

    private fun actions() {
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            if (validate())
                performAction()
        }
    }

    private fun performAction() {
        // The use case call runs on scopeIO, while dialog and toast work is posted through
        // scopeMain launches.
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val result = AuthorizationUseCases()
                .changePassword(
                    phone!!,
                    callingCode!!,
                    findViewById<EditText>(R.id.etPassword).value()
                )
            scopeMain.launch {
                // The loading dialog is dismissed before branching, so it closes on both Success
                // and Error; an Error with a null message shows nothing.
                dismissLoadingDialog()
                when (result) {
                    is Results.Success -> {
                        showAlertDialog()
                    }
                    is Results.Error -> {
                        result.message?.let { message -> toasting(message) }
                    }
                }
            }

        }
    }

    /**
     * Checks run in order and stop at the first failure: first the length of etPassword, then
     * whether etRePassword matches etPassword.
     */
    private fun validate(): Boolean {
        if (!ValidationLayer.validateLength(findViewById(R.id.etPassword)))
            return false

        if (!ValidationLayer.validateMatch(
                originalET = findViewById(R.id.etRePassword),
                copyET = findViewById(R.id.etPassword)
            )
        ) return false
        return true
    }

    /***************************************************************************
     * show Alert Dialog
     */
    internal fun showAlertDialog() {
        SuccessDialog()
            .showDialog(
                context = this,
                title = getString(R.string.success_change_password),
                callback = ::gotoSplash
            )
    }

    private fun gotoSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops this activity and the rest of the back stack, so Back
        // from the splash cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
