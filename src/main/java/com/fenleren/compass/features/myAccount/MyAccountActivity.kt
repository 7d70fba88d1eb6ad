/*
 * Shows the stored user's profile from AuthorizationUseCases().getUserData() and offers an edit
 * menu item that opens EditAccountActivity. init fills the avatar and text fields and runs in both
 * onCreate and onResume, so changes saved in the edit screen appear on return. A null user shows
 * an "ERROR" toast instead.
 */
package com.fenleren.compass.features.myAccount

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.features.editAccount.EditAccountActivity
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases

class MyAccountActivity : BaseActivity() {
    override fun layoutResource(): Int=R.layout.activity_my_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.personal_info))
        init()

    }

    /**
     * onResume also follows onCreate on first launch, so init runs twice then. The repeat is what
     * refreshes the data after editing.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    private fun init() {
        AuthorizationUseCases().getUserData().let {
            if (it != null){
                findViewById<RoundedImageView>(R.id.ivProfile)?.loadServerImage(it.image)
                findViewById<TextView>(R.id.tvUserName)?.text = it.name
                findViewById<TextView>(R.id.tvSCSHSNumber)?.text = it.userCode.toString()
                findViewById<TextView>(R.id.tvProfileLocation)?.text = it.countryName
                findViewById<TextView>(R.id.tvProfileEmail)?.text = it.email
                findViewById<TextView>(R.id.tvProfilePhone)?.text = it.phone
                findViewById<TextView>(R.id.tvProfileLevel)?.text = it.trainingLevelName

            }else toasting("ERROR")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_edit,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
      if (item.itemId == R.id.item_edit){
          startActivity(Intent(this, EditAccountActivity::class.java))
      }
        // Returns the super result even for item_edit, so the edit item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item)

    }
}
