/*
 * Shows the signed-in user's avatar and name and opens screens for editing personal info, phone
 * and password; click listeners are attached once, while user data is re-read on every resume.
 */
package com.fenleren.compass.features.editAccount

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.features.editAccount.changePassword.ChangePasswordActivity
import com.fenleren.compass.features.editAccount.changePhone.ChangePhoneActivity
import com.fenleren.compass.features.editAccount.editInfo.EditInfoActivity
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases

class EditAccountActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_edit_account


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.personal_info))
        clickers()
    }

    /**
     * Loading here rather than in onCreate means the avatar and name are refreshed after returning
     * from any of the three edit screens.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    private fun clickers() {
        // A row whose id is absent from the layout is skipped rather than throwing.
        findViewById<LinearLayout>(R.id.viewEditPersonalInfo)?.setOnClickListener {
            startActivity(Intent(this@EditAccountActivity, EditInfoActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.viewEditPhone)?.setOnClickListener {
            startActivity(Intent(this@EditAccountActivity, ChangePhoneActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.viewEditPassword)?.setOnClickListener {
            startActivity(Intent(this@EditAccountActivity, ChangePasswordActivity::class.java))
        }
    }

    private fun init() {
        // apply returns its non-null receiver, so the toast appears only when getUserData() yields
        // null, leaving the views unchanged.
        AuthorizationUseCases().getUserData()?.apply {
            findViewById<RoundedImageView>(R.id.ivProfile)?.loadServerImage(image)
            findViewById<TextView>(R.id.tvUserName)?.text = name
        } ?: toasting("ERROR")
    }
}
