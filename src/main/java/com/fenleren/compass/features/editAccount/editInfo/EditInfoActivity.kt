/*
 * Screen for editing the user's name, email and profile image, built on BaseActivity's loading
 * dialog and coroutine scopes. On creation it fills the fields from stored user data and wires the
 * update button and image picker. A gallery pick stores the file path in image and previews it.
 * Update validates the fields, then sends image, name and email from the IO scope and returns to
 * the main scope to handle the result.
 */
package com.fenleren.compass.features.editAccount.editInfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.IntentsForActions
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases

import kotlinx.android.synthetic.main.activity_edit_info.*
import kotlinx.coroutines.launch

class EditInfoActivity : BaseActivity() {
    /**
     * Stays null until a gallery pick succeeds, so the update may be sent with no image.
     */
    private var image: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.personal_info))
        attachContextToLoadingDialog(this)
        init()
        clickers()
    }

    private fun init() {
        val data = AuthorizationUseCases().getUserData()
        // If no stored user data exists, the fields stay empty and only an error toast is shown.
        data?.apply {
            ivProfile?.loadServerImage(this.image)
            etUserName.setText(this.name)
            etEmail.setText(this.email)
        } ?: this.toasting("ERROR")
    }

    private fun clickers() {
        btnUpdate?.setOnClickListener {
            if (validate())
                performRequest()
        }
        viewImageContainer?.setOnClickListener {
            IntentsForActions.pickImage(this, GALLERY_CODE)
        }
    }

    private fun performRequest() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val result = AccountUseCases().updatePersonalInfo(
                image,
                etUserName.value(),
                etEmail.value()
            )
            // The result is handled on the main scope because it touches the dialog and
            // navigation.
            scopeMain.launch {
                dismissLoadingDialog()
                if (result is Results.Success) {
                    // Leaving the screen comes first, but controlLoadingResponse still receives
                    // every result, success or failure.
                    onBackPressed()
                }
                controlLoadingResponse(result)
            }

        }
    }

    /**
     * Stops at the first failure, so an empty name leaves the email unchecked.
     */
    private fun validate(): Boolean {
        if (!ValidationLayer.validateEmpty(etUserName))
            return false
        if (!ValidationLayer.validateEmail(etEmail))
            return false
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick fails the RESULT_OK check and keeps any earlier image.
        if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_CODE)
            data?.data?.let { uri ->
                image = IntentsForActions.getPath(this, uri)
                ivProfile.setImageURI(uri)
            }
    }

    override fun layoutResource() = R.layout.activity_edit_info

    companion object {
        const val GALLERY_CODE = 984
    }
}
