/*
 * Collects a four-part verification code from four text fields and submits it to an authorization
 * use case picked by the "from" extra of the launching intent. onCreate reads phone, callingCode
 * and from, then init links the fields and adapts the screen, and actions wires the confirm
 * button. confirmCode runs validate, then dispatches: 3 confirms a phone change, 4 and every other
 * value confirm a reset code, each leading to a different next step. Each perform method shows the
 * loading dialog, calls the use case inside scopeIO, then switches to scopeMain to dismiss the
 * dialog and handle the result.
 */
package com.fenleren.compass.features.activationCode

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.sequenceEditText
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.features.editAccount.changePassword.OldNewPasswordActivity
import com.fenleren.compass.features.newPassword.NewPasswordActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.compass.systemCalendar.extention.beInvisible
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases

import kotlinx.coroutines.launch

class ActivationCodeActivity : BaseActivity() {
    private var phone: String? = null
    private var callingCode: String? = null
    /**
     * Defaults to 1, which confirmCode sends to the reset-code flow; onCreate overwrites it from
     * the intent.
     */
    private var from = 1

    override fun layoutResource(): Int = R.layout.activity_activation_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone")
        callingCode = intent.getStringExtra("callingCode")
        // A missing "from" extra falls back to 1, so the screen then behaves as the reset-code
        // flow.
        from = intent.getIntExtra("from", 1)

        attachContextToLoadingDialog(this)
        init()
        actions()
    }

    private fun init() {
        val etN1 = findViewById<EditText>(R.id.etN1)
        val etN2 = findViewById<EditText>(R.id.etN2)
        val etN3 = findViewById<EditText>(R.id.etN3)
        val etN4 = findViewById<EditText>(R.id.etN4)
        val btnConfirm = findViewById<Button>(R.id.btnConfirm)
        sequenceEditText(etN1, etN2, etN3, etN4, btnConfirm)

        // Only the phone-change flow relabels the heading and hides the resend area; other values
        // keep the layout as inflated.
        if (from == 3) {
            findViewById<TextView>(R.id.tvWelcome).setText(R.string.change_phone)
            findViewById<LinearLayout>(R.id.viewResend).beInvisible()
        }
    }

    private fun actions() {
        val btnConfirm = findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnClickListener { confirmCode() }
    }

    /**
     * Only checks that each of the four fields is non-empty; the content itself is not checked
     * here.
     */
    private fun validate(): Boolean {
        if (findViewById<EditText>(R.id.etN1).value().isEmpty())
            return false
        if (findViewById<EditText>(R.id.etN2).value().isEmpty())
            return false
        if (findViewById<EditText>(R.id.etN3).value().isEmpty())
            return false
        if (findViewById<EditText>(R.id.etN4).value().isEmpty())
            return false

        return true
    }

    private fun confirmCode() {
        // When any field is empty nothing happens at all, with no message to the user.
        if (validate()) {
            when (from) {
                3 -> performChangePhone()
                4 -> performChangePassword()
                else -> performResetCode()
            }
        }
    }

    private fun performResetCode() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            // The four parts are read in field order and joined, so "1", "2", "3", "4" is sent as
            // "1234".
            val n1 = findViewById<EditText>(R.id.etN1).value()
            val n2 = findViewById<EditText>(R.id.etN2).value()
            val n3 = findViewById<EditText>(R.id.etN3).value()
            val n4 = findViewById<EditText>(R.id.etN4).value()

            // phone and callingCode are force-unwrapped, so this throws if the launching intent
            // did not supply both extras.
            val result =
                AuthorizationUseCases().confirmResetCode(phone!!, callingCode!!, n1 + n2 + n3 + n4)

            scopeMain.launch {
                dismissLoadingDialog()
                // On Error a message is toasted only when it is non-null; otherwise the user sees
                // the loading dialog close and nothing else.
                when (result) {
                    is Results.Success -> {
                        val intent = Intent(this@ActivationCodeActivity, NewPasswordActivity::class.java)
                        intent.putExtra("phone", phone!!)
                        intent.putExtra("callingCode", callingCode!!)
                        startActivity(intent)
                    }

                    is Results.Error -> result.message?.let { toasting(it) }
                }
            }
        }
    }

    private fun performChangePassword() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            val n1 = findViewById<EditText>(R.id.etN1).value()
            val n2 = findViewById<EditText>(R.id.etN2).value()
            val n3 = findViewById<EditText>(R.id.etN3).value()
            val n4 = findViewById<EditText>(R.id.etN4).value()

            // Uses the same confirmResetCode call as performResetCode; only the screen opened on
            // success differs.
            val result =
                AuthorizationUseCases().confirmResetCode(phone!!, callingCode!!, n1 + n2 + n3 + n4)

            scopeMain.launch {
                dismissLoadingDialog()
                when (result) {
                    is Results.Success -> {
                        val intent = Intent(this@ActivationCodeActivity, OldNewPasswordActivity::class.java)
                        intent.putExtra("phone", phone!!)
                        intent.putExtra("callingCode", callingCode!!)
                        startActivity(intent)
                    }

                    is Results.Error -> result.message?.let { toasting(it) }
                }
            }
        }
    }

    private fun performChangePhone() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            val n1 = findViewById<EditText>(R.id.etN1).value()
            val n2 = findViewById<EditText>(R.id.etN2).value()
            val n3 = findViewById<EditText>(R.id.etN3).value()
            val n4 = findViewById<EditText>(R.id.etN4).value()

            // This is the only flow that calls confirmChangePhone.
            val result =
                AuthorizationUseCases().confirmChangePhone(phone!!, callingCode!!, n1 + n2 + n3 + n4)

            scopeMain.launch {
                dismissLoadingDialog()
                // Only Success opens the dialog; every other result falls through to
                // controlLoadingResponse below.
                when (result) {
                    is Results.Success -> showAlertDialog()
                    else -> {}
                }
                // Runs for every result, including after the success dialog has been shown.
                controlLoadingResponse(result)
            }
        }
    }

    fun showAlertDialog() {
        // The lambda runs as the dialog's callback, so the restart happens only through the
        // dialog.
        SuccessDialog().showDialog(this, getString(R.string.success_change_phone)){
            // Restart the app from the splash screen with a fresh task
            val intent = Intent(this, SplashActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the existing activities, so the splash screen
            // becomes the task root and back cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
}
