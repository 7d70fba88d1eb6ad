/*
 * Collects a support message from four text fields, checks them, and sends them through
 * AccountUseCases away from the main thread. A tap on the send button runs validate, and
 * performAction starts only when every check passes. performAction shows the loading dialog on
 * scopeMain, calls sendMessage on scopeIO, then returns to scopeMain to dismiss the dialog and
 * hand the result on. A successful send shows a success dialog whose callback leaves the screen
 * through onBackPressed.
 */
package com.fenleren.compass.features.support

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import kotlinx.coroutines.launch

class SendMessageActivity: BaseActivity() {
    override fun layoutResource() = R.layout.activity_send_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.send_email))
        // Must happen before performAction can call showLoadingDialog.
        attachContextToLoadingDialog(this)

        findViewById<Button>(R.id.btnSend).setOnClickListener {
            if(validate()){
                performAction()
            }
        }
    }

    private fun performAction() {
        scopeIO.launch {

            scopeMain.launch { showLoadingDialog() }
            // Arguments are passed in the order title, email, phone, complaint, matching the
            // fields read here.
            val response = AccountUseCases().sendMessage(findViewById<EditText>(R.id.etMsgTitle).value(),findViewById<EditText>(R.id.etEmail).value(),findViewById<EditText>(R.id.etPhone).value(),findViewById<EditText>(R.id.etComplain).value())

            scopeMain.launch {
                dismissLoadingDialog()
                // controlLoadingResponse still receives the response after a success, not just
                // after a failure.
                if (response is Results.Success) showAlertDialog()
                controlLoadingResponse(response)}
        }
    }

    /**
     * The && chain stops at the first failing field, so the fields after it are not checked on
     * that tap.
     */
    private fun validate() = (ValidationLayer.validateEmpty(findViewById<EditText>(R.id.etMsgTitle)) && ValidationLayer.validateEmail(findViewById<EditText>(R.id.etEmail))
            && ValidationLayer.validatePhone(findViewById<EditText>(R.id.etPhone)) && ValidationLayer.validateEmpty(findViewById<EditText>(R.id.etComplain)) )



    fun showAlertDialog() {
        SuccessDialog().showDialog(this, getString(R.string.success_send_request)) { onBackPressed() }
    }
}
