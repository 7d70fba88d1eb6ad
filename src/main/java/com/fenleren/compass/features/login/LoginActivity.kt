/*
 * Runs a phone-and-password login screen. On creation it reads a cached country list, preselects
 * the entry whose default field equals "default", and shows that entry's flag and calling code.
 * Taps lead to password recovery, to a visitor mode that restarts at the splash screen, to a
 * country picker, or to login once the fields pass validation. Network calls run on scopeIO, and
 * loading-dialog and view updates are posted back through scopeMain. selectedCountry is shared
 * state: it is set by the default preselection, by the picker or by a server fetch, and login
 * reads it with !!.
 */
package com.fenleren.compass.features.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.features.forgetPassword.ForgetPasswordActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.entities.models.CountryModel
import kotlinx.coroutines.launch
import timber.log.Timber

class LoginActivity : BaseActivity() {

    /**
     * Stays null when nothing is cached, and showSelectCountryDialog then fetches the list from
     * the server instead of opening the picker.
     */
    var cachesCountries: List<CountryModel>? = null
    /**
     * validate refuses to start a login while this is null, which is what keeps the !! in
     * performAction from throwing.
     */
    var selectedCountry: CountryModel? = null

    override fun layoutResource(): Int = R.layout.activity_login

    // ============================================================================
    // lifecycle
    // ============================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binds the loading dialog to this activity before any click handler can show it.
        attachContextToLoadingDialog(this)

        init()
        actions()
    }

    /**
     * init
     */
    private fun init() {
        cachesCountries = AuthorizationUseCases().getCachesCountries()
        // If no cached entry is marked default, nothing is preselected, and validate asks the user
        // to pick a country before login.
        cachesCountries?.let { savedCountriesFullList ->
            val country = savedCountriesFullList.toList()
                .firstOrNull() { it.default == "default" }
            Timber.e("_" + country)

            country?.let { defaultCountry ->
                findViewById<ImageView>(R.id.ivFlag).loadServerImage(defaultCountry.flag)
                findViewById<TextView>(R.id.tvCountryCode).text = defaultCountry.callingcode
                selectedCountry = defaultCountry
            }
        }
    }

    /**
     * actions
     */
    private fun actions() {
        findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Login only starts when validate returns true.
            if (validate())
                performAction()
        }
        findViewById<LinearLayout>(R.id.viewSelectCountry).setOnClickListener {
            showSelectCountryDialog()
        }
        findViewById<TextView>(R.id.tvAsVisitor).setOnClickListener {
            AuthorizationUseCases().setInVisitorMode()
            val intent = Intent(this, SplashActivity::class.java)
            // start a fresh task so the login screen is not kept on the back stack
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    /**
     * Checks the country, then the phone field, then the password length, and returns false at the
     * first failure, so later fields are not checked. Only the country check shows a toast here.
     */
    private fun validate(): Boolean {
        if (selectedCountry == null) {
            toasting(R.string.select_your_country)
            return false
        }

        if (!ValidationLayer.validatePhone(findViewById<EditText>(R.id.etPhone)))
            return false

        if (!ValidationLayer.validateLength(findViewById<EditText>(R.id.etPassword)))
            return false

        return true
    }

    private fun performAction() {
        // The login request runs on scopeIO. Showing and dismissing the dialog and every view
        // change are posted to scopeMain, because views must change on the main thread.
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val response = AuthorizationUseCases()
                .login(
                    findViewById<EditText>(R.id.etPhone).value(),
                    selectedCountry!!.callingcode,
                    findViewById<EditText>(R.id.etPassword).value()
                )

            scopeMain.launch {
                dismissLoadingDialog()
                // On success the splash screen starts in a new, cleared task, so pressing back
                // does not return here. On error a toast shows only when the message is non-null.
                when (response) {
                    is Results.Success -> {
                        val intent = Intent(this@LoginActivity, SplashActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }
                    is Results.Error -> response.message?.let { toasting(it) }
                }
            }
        }
    }

    /**
     * Opens the picker when a list is cached. Otherwise it fetches the list, and a successful
     * fetch calls this method again, so the picker opens then.
     */
    fun showSelectCountryDialog() {
        cachesCountries?.let { list ->
            SingleChoiceDialog(
                this,
                getString(R.string.select_your_country),
                list,
                object : OnSingleDialogSelected<CountryModel> {
                    override fun onSelected(value: CountryModel) {
                        findViewById<ImageView>(R.id.ivFlag).loadServerImage(value.flag)
                        findViewById<TextView>(R.id.tvCountryCode).text = value.callingcode
                        selectedCountry = value
                    }
                }
            )
        } ?: run {
            getCountryListFromServer()
        }
    }

    private fun getCountryListFromServer() {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val response = AuthorizationUseCases()
                .getCountries()
            scopeMain.launch {
                dismissLoadingDialog()
                when (response) {
                    is Results.Success -> {
                        // The fetched list replaces the cache, so later taps on the country
                        // selector open the picker without another request.
                        cachesCountries = response.value
                        cachesCountries?.let { list ->
                            val country = list.toList()
                                .firstOrNull() { it.default == "default" }
                            Timber.e("_" + country)

                            country?.let { defaultCountry ->
                                findViewById<ImageView>(R.id.ivFlag).loadServerImage(defaultCountry.flag)
                                findViewById<TextView>(R.id.tvCountryCode).text = defaultCountry.callingcode
                                selectedCountry = defaultCountry
                            }

                            // This call now takes the cached branch, since cachesCountries was
                            // just set. If response.value is null, this block is skipped and no
                            // dialog appears.
                            showSelectCountryDialog()
                        }
                    }

                    is Results.Error -> {
                        // On a failed fetch, the error goes to controlLoadingResponse and the
                        // screen is closed with onBackPressed.
                        this@LoginActivity.controlLoadingResponse(response)
                        onBackPressed()
                    }
                }
            }
        }
    }
}
