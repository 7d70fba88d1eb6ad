/*
 * Lets a user request a password reset by phone number and country calling code. On create it
 * loads the cached countries and preselects the one marked "default", and a single-choice dialog
 * can replace that choice, updating the flag, the code and selectedCountry. The send button
 * validates, calls forgetPassword on the IO scope and switches to the main scope for the loading
 * dialog and the result. On success it opens ActivationCodeActivity with the phone and calling
 * code as extras. On error it shows the message, if any, as a toast.
 */
package com.fenleren.compass.features.forgetPassword

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.features.activationCode.ActivationCodeActivity
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.entities.models.CountryModel

import kotlinx.coroutines.launch

import timber.log.Timber

class ForgetPasswordActivity : BaseActivity() {

    /**
     * Stays null until a default country is found or the user picks one; validate refuses to send
     * while it is null, which the !! reads in performAction rely on.
     */
    var selectedCountry: CountryModel? = null

    /**
     * Also the item source for the country dialog; passed to it unchanged even when null.
     */
    private var cachesCountries: List<CountryModel>? = null

    override fun layoutResource() = R.layout.activity_forget_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this)
        init()
        actions()
    }

    private fun init() {
        cachesCountries = AuthorizationUseCases().getCachesCountries()
        cachesCountries?.let { countries ->
            countries.find { it.default == "default" }.also {
                Timber.e("_$it")
                if (it != null) {

                    findViewById<ImageView>(R.id.ivFlag).loadServerImage(it.flag)
                    findViewById<TextView>(R.id.tvCountryCode).text = it.callingcode

                    selectedCountry = it
                }
            }
        }
    }

    private fun actions() {
        findViewById<LinearLayout>(R.id.viewLogin).setOnClickListener { onBackPressed() }

        // performAction runs only when validate returns true.
        findViewById<Button>(R.id.btnSend).setOnClickListener { if (validate()) performAction() }

        findViewById<LinearLayout>(R.id.viewSelectCountry).setOnClickListener { showSelectCountryDialog() }
    }

    private fun showSelectCountryDialog() {
        SingleChoiceDialog(
            this,
            getString(R.string.select_your_country),
            cachesCountries,
            object :
                OnSingleDialogSelected<CountryModel> {
                override fun onSelected(value: CountryModel) {
                    findViewById<ImageView>(R.id.ivFlag).loadServerImage(value.flag)
                    findViewById<TextView>(R.id.tvCountryCode).text = value.callingcode
                    selectedCountry = value
                }
            })
    }

    private fun performAction() {
        scopeIO.launch {
            // Dialog calls are posted to the main scope because this coroutine runs on the IO
            // scope.
            scopeMain.launch { showLoadingDialog() }
            // The phone is read from the field when the request starts and is read again on
            // success, so an edit made during the request changes the extra but not the request.
            val results = AuthorizationUseCases().forgetPassword(
                findViewById<EditText>(R.id.etPhone).value(),
                selectedCountry!!.callingcode
            )
            scopeMain.launch {
                dismissLoadingDialog()
                when (results) {
                    is Results.Success -> {
                        val pairs: Array<Pair<String, Any?>> = arrayOf(
                            "phone" to findViewById<EditText>(R.id.etPhone).value(),
                            "callingCode" to selectedCountry!!.callingcode
                        )
                        val intent = Intent(this@ForgetPasswordActivity, ActivationCodeActivity::class.java)
                        for (pair in pairs) {
                            // Each extra is put by its runtime type; a value that is not a String,
                            // Int or Parcelable, including null, is skipped without error.
                            when (val second = pair.second) {
                                is String -> intent.putExtra(pair.first, second)
                                is Int -> intent.putExtra(pair.first, second)
                                is Parcelable -> intent.putExtra(pair.first, second)
                            }
                        }
                        startActivity(intent)
                    }

                    is Results.Error -> {
                        // A null message shows no toast.
                        results.message?.let { this@ForgetPasswordActivity.toasting(it) }
                    }
                }

            }

        }
    }

    /**
     * Checks run in order and stop at the first failure, so a missing country is reported before
     * the phone is checked.
     */
    private fun validate(): Boolean {
        if (selectedCountry == null) {
            toasting(R.string.select_your_country)
            return false
        } else if (!ValidationLayer.validatePhone(findViewById<EditText>(R.id.etPhone))) {
            return false
        }
        return true
    }
}
