/*
 * Lets the user change their password by entering the current one and a new one twice. The send
 * button validates the three fields, then calls the change-password use case on the IO scope,
 * while the loading dialog and the result handling are posted to the main scope. On success a
 * dialog is shown whose callback restarts the app at the splash screen. On error, the message is
 * toasted if there is one.
 */
package com.fenleren.compass.features.editAccount.changePassword

import android.content.Intent
import android.os.Bundle
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import kotlinx.android.synthetic.main.activity_old_new_password.*
import kotlinx.coroutines.launch

class OldNewPasswordActivity : BaseActivity() {
   private var phone:String?=null
    private var callingCode:String?=null

    override fun layoutResource(): Int {
        return R.layout.activity_old_new_password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone")
        callingCode = intent.getStringExtra("callingCode")
        attachContextToLoadingDialog(this@OldNewPasswordActivity)
        actions()
    }

    private fun actions() {
        btnSend.setOnClickListener {
            if (validate())
                performAction()
        }
    }

    private fun validate(): Boolean {
        // Checks run in order and stop at the first failure, so only the earliest invalid field is
        // flagged; the re-entry is compared only after both passwords pass the length check.
        if (!ValidationLayer.validateLength(etCurrentPassword)) return false
        if (!ValidationLayer.validateLength(etPassword)) return false
        if (!ValidationLayer.validateMatch(etRePassword,etPassword)) return false
        return true
    }

    private fun performAction() {
        scopeIO.launch {
            // Showing the dialog is posted to the main scope because views cannot be touched from
            // the IO coroutine; the network call below does not wait for it.
            scopeMain.launch {
                showLoadingDialog()
            }
           val result = AuthorizationUseCases().changeCurrentPassword(
               etCurrentPassword.value(),
               etPassword.value(),
               etRePassword.value()
           )
          scopeMain.launch {
              // Dismissing before the branch closes the loading dialog on both success and error.
              dismissLoadingDialog()
              // An error whose message is null shows nothing to the user.
              when (result) {
                  is Results.Success -> showAlertDialog()
                  is Results.Error ->result.message?.let { toasting(it) }
              }
          }
        }
    }


    fun showAlertDialog(){
        SuccessDialog().showDialog(this,getString(R.string.success_change_password)) {
            // Restart from the splash screen in a fresh task
            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task,
            // including this one, so Back cannot return to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
}
