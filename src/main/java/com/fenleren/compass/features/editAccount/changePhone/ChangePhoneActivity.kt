/*
 * Lets the user pick a country and enter a new phone number, asks the server to send a
 * change-phone code, then opens ActivationCodeActivity with that number. On create it loads the
 * country list, caches it and preselects the entry whose default field equals "default". The
 * country dialog reuses that cached list. Both network calls run on scopeIO, while the loading
 * dialog and view updates are posted to scopeMain. selectedCountry is shared by the preselection,
 * the dialog and validation, and validate() must pass before performAction() reads it.
 */
package com.fenleren.compass.features.editAccount.changePhone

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

import kotlinx.coroutines.launch

import timber.log.Timber

class ChangePhoneActivity : BaseActivity() {

    /**
     * Filled only after getCountries succeeds, so it stays null on error or while loading, and the
     * dialog then receives null.
     */
    private var cachesCountries: MutableList<CountryModel>? = null
    /**
     * Null until a default country is found or the user picks one; validate() refuses to send
     * while it is null, which keeps the later !! reads from throwing.
     */
    private var selectedCountry: CountryModel? = null

    override fun layoutResource(): Int = R.layout.activity_change_phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // Attached before init() so the loading dialog shown there has a context to display in.
        attachContextToLoadingDialog(this)
        init()
        clickers()
    }

    private fun init() = scopeIO.launch {
        scopeMain.launch {
            showLoadingDialog()
        }

        // Runs on the IO coroutine, so every view change that follows is posted to scopeMain,
        // where views may be touched.
        val response = AuthorizationUseCases().getCountries()

        // dispatch status !!
        scopeMain.launch {
            dismissLoadingDialog()
            when (response) {
                is Results.Success -> {
                    @Suppress("UNCHECKED_CAST")
                    cachesCountries = response.value as MutableList<CountryModel>?

                    cachesCountries?.apply {
                        // Takes the first country whose default field is exactly "default"; if
                        // none matches, nothing is preselected and the user must choose a country
                        // from the dialog.
                        val def = firstOrNull() { country ->
                            country.default == "default"
                        }

                        Timber.e("_$def")

                        def?.apply {
                            findViewById<ImageView>(R.id.ivFlag).loadServerImage(flag)
                            findViewById<TextView>(R.id.tvCountryCode).text = callingcode
                            selectedCountry = this
                        }
                    }
                }

                is Results.Error -> {
                    controlLoadingResponse(response)
                    // Without a country list there is nothing to select, so a failure closes the
                    // screen.
                    onBackPressed()
                }
            }
        }
    }

    private fun clickers() {
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            if (validate())
                performAction()
        }

        findViewById<LinearLayout>(R.id.viewSelectCountry).setOnClickListener {
            showSelectCountryDialog()
        }
    }

    private fun showSelectCountryDialog() {

        // Passes the cached list as it stands; if the countries have not loaded, the dialog gets
        // null.
        SingleChoiceDialog(this@ChangePhoneActivity, getString(R.string.select_your_country),
            cachesCountries,
            object : OnSingleDialogSelected<CountryModel> {
                override fun onSelected(value: CountryModel) {
                    findViewById<ImageView>(R.id.ivFlag).loadServerImage(value.flag)
                    findViewById<TextView>(R.id.tvCountryCode).text = value.callingcode
                    selectedCountry = value
                }
            })

    }

    private fun validate(): Boolean {
        // check selected country first
        if (selectedCountry == null) {
            toasting(R.string.select_your_country)
            return false
        }

        // validate phone
        if (!ValidationLayer.validatePhone(findViewById<EditText>(R.id.etPhone))) return false

        return true
    }

    /**
     * Called only after validate() returned true, so selectedCountry is non-null at the two !!
     * reads below.
     */
    private fun performAction() = scopeIO.launch {

        scopeMain.launch { showLoadingDialog() }

        // running use case
        val response = AuthorizationUseCases().sendCodeToChangePhone(
            findViewById<EditText>(R.id.etPhone).value(),
            selectedCountry!!.callingcode
        )

        scopeMain.launch {
            dismissLoadingDialog()
            when (response) {
                is Results.Success -> {
                    val pairs = arrayOf<Pair<String, Any?>>(
                        "phone" to findViewById<EditText>(R.id.etPhone).value(),
                        "from" to 3,
                        "callingCode" to selectedCountry!!.callingcode
                    )
                    val intent = Intent(this@ChangePhoneActivity, ActivationCodeActivity::class.java)
                    // copy each extra according to its type
                    for (pair in pairs) {
                        // Each extra goes through the putExtra overload for its runtime type, so
                        // "from" to 3 uses the Int branch; a value of any other type, or null, is
                        // skipped.
                        when (val second = pair.second) {
                            is String -> intent.putExtra(pair.first, second)
                            is Int -> intent.putExtra(pair.first, second)
                            is Parcelable -> intent.putExtra(pair.first, second)
                        }
                    }
                    startActivity(intent)
                }

                is Results.Error -> {
                    // An error without a message shows nothing, and the screen stays open so the
                    // user can try again.
                    response.message?.also { toasting(it) }
                }
            }
        }
    }
}
