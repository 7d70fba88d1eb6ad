/*
 * Shows a settings screen whose notification values come from AccountUseCases on an IO coroutine
 * scope, while every view update is posted back to the main scope. After a successful load,
 * updateUi fills the language label and switches and only then attaches listeners, so restoring
 * stored values does not trigger saves. All four switches feed one onCheckedChanged handler: dark
 * theme and 24-hour are stored locally, and 24-hour plus both notification switches are also sent
 * through performAction behind a loading dialog. Picking a language stores it, clears the
 * schedule's last update and restarts the app at SplashActivity.
 */
package com.fenleren.compass.features.settings.general

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDelegate
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toBool
import com.fenleren.compass.core.extentions.toInt
import com.fenleren.compass.core.extentions.visible
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.models.SettingNotificationModel
import kotlinx.android.synthetic.main.activity_general_setting.*
import kotlinx.coroutines.launch

class GeneralSettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    override fun layoutResource(): Int =
        R.layout.activity_general_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.settings))
        attachContextToLoadingDialog(this)
        launching()
    }

    private fun launching() {
        // The fetch runs on scopeIO, but controlViews is posted to scopeMain before it and
        // controlViewsResponse after it, with the result whatever its outcome.
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val result = AccountUseCases().getSettingsNotifications()
            scopeMain.launch {
                // Only a Success fills and wires the screen; any other result still goes to
                // controlViewsResponse.
                if (result is Results.Success) updateUi(result.value)
                controlViewsResponse(result)
            }
        }
        // Retrying reruns the whole load, and this listener is set again on each call, replacing
        // the previous one.
        btnTryAgain?.setOnClickListener { launching() }
    }


    /**
     * init sets the dark-theme switch before clickers attaches its listener, so the stored value
     * is not written back.
     */
    fun updateUi(model: SettingNotificationModel?) {
        init()
        clickers()
        checkSettings(model)
    }

    private fun checkSettings(model: SettingNotificationModel?) {
        // With a null model the three switches keep their defaults and get no listener.
        if (model != null) {
            swNotification.isChecked = model.isOpen.toBool()
            swNotifySound.isChecked = model.isOpenSound.toBool()
            sw24Hour.isChecked = model.is24hours.toBool()
            // The local 24-hour flag is set from the server value on every load.
            AccountUseCases().change24Hour(model.is24hours.toBool())
            // The sound row starts hidden when notifications are off and is shown again only by
            // the notification switch.
            if (!swNotification.isChecked)
                viewNotificationSound.gone()
            swNotification.setOnCheckedChangeListener(this)
            swNotifySound.setOnCheckedChangeListener(this)
            sw24Hour.setOnCheckedChangeListener(this)
        }
    }

    private fun init() {
        val language = AccountUseCases().getCurrentLanguage()
        // Codes other than "ar" and "en" leave tvLanguage as it was.
        when (language) {
            "ar" -> {
                tvLanguage.text = getString(R.string.arabic)
            }
            "en" -> {
                tvLanguage.text = getString(R.string.english)
            }
        }
        swDarkTheme.isChecked = AccountUseCases().isDarkMode()
    }

    private fun clickers() {
        viewLanguage.setOnClickListener { changeLanguage() }
        swDarkTheme.setOnCheckedChangeListener(this)
    }

    private fun changeLanguage() {
        SingleChoiceDialog(this,
            getString(R.string.language),
            languageList(),
            object : OnSingleDialogSelected<KeyValueClass> {
                override fun onSelected(language: KeyValueClass) {
                    tvLanguage.text = getString(language.text)
                    // Maps the picked index back to a code, matching languageList order: 0 gives
                    // "ar", 1 gives "en".
                    when (language.value) {
                        0 -> performLanguageChange("ar")
                        1 -> performLanguageChange("en")
                    }
                }
            })
    }

    private fun languageList(): ArrayList<KeyValueClass> {
        val array = ArrayList<KeyValueClass>()
        array.add(
            KeyValueClass(
                value = 0,
                text = R.string.arabic
            )
        )
        array.add(
            KeyValueClass(
                value = 1,
                text = R.string.english
            )
        )
        return array
    }

    private fun performLanguageChange(language: String) {
        AccountUseCases().setCurrentLanguage(language)
        ScheduleUseCases().clearLastUpdate()
        Intent(this, SplashActivity::class.java).apply {
            // FLAG_ACTIVITY_CLEAR_TASK needs FLAG_ACTIVITY_NEW_TASK; together they drop every
            // existing activity, so the app restarts from splash under the new language.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }.run { startActivity(this) }
    }
    /**
     * value is the selection index read in onSelected; text is a string resource id.
     */
    data class KeyValueClass(val value: Int, val text: Int)

    /**
     * One listener serves all four switches, dispatched by view id; a null button matches no
     * branch.
     */
    override fun onCheckedChanged(btn: CompoundButton?, isChecked: Boolean) {
        when (btn?.id) {
            R.id.swDarkTheme -> {
                AccountUseCases().changeDarkMode(isChecked)
                if (isChecked)
                    // setDefaultNightMode applies to the whole app, not just this activity.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            R.id.sw24Hour -> {
                AccountUseCases().change24Hour(isChecked)
                // The switch state is sent as an Int, so checked sends toInt of true under
                // "is24hours".
                performAction("is24hours", isChecked.toInt())
            }
            R.id.swNotification -> {
                performAction("is_open", isChecked.toInt())
                if (isChecked)
                    viewNotificationSound.visible()
                else viewNotificationSound.gone()
            }
            R.id.swNotifySound -> {
                performAction("is_open_sound", isChecked.toInt())
            }
        }
    }

    /**
     * Each toggle starts its own request: the dialog is shown before the call and dismissed after,
     * and the result goes to controlLoadingResponse without resetting the switch here.
     */
    private fun performAction(key: String, value: Int) {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val result = AccountUseCases().changeSettings(key, value)
            scopeMain.launch {
                dismissLoadingDialog()
                controlLoadingResponse(result)
            }
        }

    }
}
