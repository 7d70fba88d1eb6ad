/*
 * Collects a phone number and a country calling code and sends them to the forgot-password use
 * case, then opens the activation code screen. On creation it loads the country list, caches it
 * and preselects the entry whose default field equals "default". Tapping the country view offers
 * the cached list in a single-choice dialog that replaces the selection. Each network call shows
 * the loading dialog on the main scope before the call and dismisses it afterwards.
 */
package com.fenleren.compass.features.editAccount.changePassword

import android.content.Intent
import android.os.Bundle
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.features.activationCode.ActivationCodeActivity
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.entities.models.CountryModel
import kotlinx.android.synthetic.main.activity_change_password.*
import kotlinx.coroutines.launch
import timber.log.Timber

class ChangePasswordActivity : BaseActivity() {

    /**
     * Holds the list from a successful getCountries call and stays null until then; the country
     * dialog receives it as-is.
     */
    private var cachesCountries: List<CountryModel>? = null
    /**
     * Set by the default lookup or the dialog; validate blocks sending while it is null, which
     * lets performAction dereference it with !!.
     */
    private var selectedCountry: CountryModel? = null

    override fun layoutResource(): Int = R.layout.activity_change_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // Registers this activity with the loading dialog before init first shows it.
        attachContextToLoadingDialog(this@ChangePasswordActivity)
        init()
        clickers()
    }

    private fun init() {
        // The use case call runs on the IO scope, while all view updates are posted to the main
        // scope.
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val result = AuthorizationUseCases().getCountries()
            scopeMain.launch {
                dismissLoadingDialog()
                when (result) {
                    is Results.Success -> {
                        cachesCountries = result.value
                        cachesCountries?.let { list ->
                            list.firstOrNull { it.default == "default" }.let {
                                Timber.e("_${it.toString()}")
                                it?.let {
                                    ivFlag.loadServerImage(it.flag)
                                    tvCountryCode.text = it.callingcode
                                    selectedCountry = it
                                }
                            }
                        }
                    }
                    is Results.Error -> {
                        // A failed country load reports the error and leaves the screen, because
                        // no country could be chosen.
                        controlLoadingResponse(result)
                        onBackPressed()
                    }
                }
            }
        }
    }

    private fun clickers() {
        btnSend.setOnClickListener { if (validate()) performAction() }

        viewSelectCountry.setOnClickListener {
            showSelectCountryDialog()
        }
    }

    private fun showSelectCountryDialog() {
        SingleChoiceDialog(this@ChangePasswordActivity,
            getString(R.string.select_your_country),
            cachesCountries,
            object : OnSingleDialogSelected<CountryModel> {
                // Updates the same three things as the default preselection, so the flag, the code
                // text and the selection stay in step.
                override fun onSelected(value: CountryModel) {
                    ivFlag.loadServerImage(value.flag)
                    tvCountryCode.text = value.callingcode
                    selectedCountry = value
                }
            })
    }

    private fun validate(): Boolean {
        if (selectedCountry == null) {
            toasting(R.string.select_your_country)
            return false
        }

        // A false result from the phone check stops submission without a toast of its own.
        if (!ValidationLayer.validatePhone(etPhone))
            return false

        return true
    }

    private fun performAction() {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            // The phone text and the calling code go as separate arguments.
            val result = AuthorizationUseCases().forgetPassword(
                etPhone.value(),
                selectedCountry!!.callingcode
            )
            scopeMain.launch {
                dismissLoadingDialog()
                when (result) {
                    is Results.Success -> {
                        startActivity(Intent(this@ChangePasswordActivity, ActivationCodeActivity::class.java).apply {
                            putExtra("phone", etPhone.value())
                            // The phone, this from value of 4 and the calling code go as extras to
                            // ActivationCodeActivity.
                            putExtra("from", 4)
                            putExtra("callingCode", selectedCountry!!.callingcode)
                        })
                    }
                    is Results.Error -> result.message?.let {
                        toasting(
                            it
                        )
                    }
                }

            }
        }
    }
}
