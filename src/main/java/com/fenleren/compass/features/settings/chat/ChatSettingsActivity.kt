/*
 * Shows four chat notification switches, loads their saved values from AccountUseCases and sends
 * each toggle back as a settings change. Network calls run in scopeIO, and view work is posted to
 * scopeMain. updateUi sets the switches before attaching listeners. onCheckedChanged turns a
 * switch into a key, sends it through performAction and updates dependent rows through
 * controlVisibility. The sound row depends on the main switch, and the general and admin rows
 * depend on both the main and sound switches.
 */
package com.fenleren.compass.features.settings.chat

import android.os.Bundle
import android.widget.CompoundButton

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
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.SettingNotificationModel

import kotlinx.android.synthetic.main.activity_chat_settings.*
import kotlinx.coroutines.launch

class ChatSettingsActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    override fun layoutResource() = R.layout.activity_chat_settings



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.settings_chat))
        attachContextToLoadingDialog(this)
        launching()
    }

    /**
     * Fetches the settings off the main thread, and the try-again button reruns this same load.
     */
    private fun launching() {
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val res =  AccountUseCases().getSettingsNotifications()
            // Only a Success result fills the switches, but controlViewsResponse receives every
            // result so the screen can react to failures.
            scopeMain.launch {
                (res as? Results.Success)?.let {  updateUi(it.value)}
                controlViewsResponse(res)
            }
        }
        btnTryAgain?.setOnClickListener { launching() }
    }

    /**
     * A null value leaves the switches at their defaults and attaches no listeners, so nothing can
     * be toggled and sent.
     */
    fun updateUi(value: SettingNotificationModel?) {
        value?.let {
            swNotification.isChecked = it.isOpenAllChatNotification.toBool()
            swNotifySound.isChecked = it.isOpenAllChatNotificationSound.toBool()
            swGeneralChat.isChecked = it.isOpenGlobalChatNotification.toBool()
            swManger.isChecked = it.isOpenAdminChatNotification.toBool()

            // The visibility rules match controlVisibility. For example, main on and sound off
            // keeps the sound row shown but hides the general and admin rows.
            if (!swNotification.isChecked) {
                viewNotificationSound.gone()
                viewNotificationGeneral.gone()
                viewNotificationManger.gone()
            } else {
                if (!swNotifySound.isChecked) {
                    viewNotificationGeneral.gone()
                    viewNotificationManger.gone()
                }
            }

            // Listeners are attached only after isChecked is set, so applying the loaded values
            // does not fire onCheckedChanged or send a change request.
            swNotification.setOnCheckedChangeListener(this)
            swNotifySound.setOnCheckedChangeListener(this)
            swGeneralChat.setOnCheckedChangeListener(this)
            swManger.setOnCheckedChangeListener(this)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Maps the switch id to the key string passed to changeSettings. These keys mirror the
        // fields read in updateUi.
        val key = when (buttonView?.id) {
            R.id.swNotification -> "is_open_all_chat_notification"
            R.id.swNotifySound -> "is_open_all_chat_notification_sound"
            R.id.swGeneralChat -> "is_open_global_chat_notification"
            R.id.swManger -> "is_open_admin_chat_notification"
            else -> ""
        }
        performAction(key, isChecked.toInt())
        // Only the main and sound keys affect visibility. Toggling general or admin just sends the
        // change.
        controlVisibility(key, isChecked)
    }

    // Sub-options are only shown while the switch they depend on is on.
    private fun controlVisibility(key: String, isChecked: Boolean) {
        when (key) {
            "is_open_all_chat_notification" -> {
                if (isChecked) {
                    viewNotificationSound.visible()
                    // Turning the main switch back on restores the general and admin rows only if
                    // the sound switch is still on.
                    if (swNotifySound.isChecked) {
                        viewNotificationGeneral.visible()
                        viewNotificationManger.visible()
                    }
                } else {
                    viewNotificationSound.gone()
                    viewNotificationGeneral.gone()
                    viewNotificationManger.gone()
                }
            }


            "is_open_all_chat_notification_sound" -> {
                if (isChecked) {
                    viewNotificationGeneral.visible()
                    viewNotificationManger.visible()
                } else {
                    viewNotificationGeneral.gone()
                    viewNotificationManger.gone()
                }
            }


        }

    }

    /**
     * Shows the loading dialog for the duration of one changeSettings call, then dismisses it and
     * passes the result to controlLoadingResponse.
     */
    private fun performAction(key: String, value: Int) {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val res = AccountUseCases().changeSettings(key, value)
            scopeMain.launch {
                dismissLoadingDialog()
                controlLoadingResponse(res)
            }
        }
    }
}
