/*
 * Notification settings as Gson reads them: each switch is an Int flag under its own snake_case
 * key rather than a Boolean, so callers compare the numbers themselves, and is24hours keeps its
 * key without underscores.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class SettingNotificationModel(
    @SerializedName("is_open") val isOpen: Int,
    @SerializedName("is_open_sound") val isOpenSound: Int,
    @SerializedName("is24hours") val is24hours: Int,
    @SerializedName("is_open_all_chat_notification") val isOpenAllChatNotification: Int,
    @SerializedName("is_open_all_chat_notification_sound") val isOpenAllChatNotificationSound: Int,
    @SerializedName("is_open_global_chat_notification") val isOpenGlobalChatNotification: Int,
    @SerializedName("is_open_admin_chat_notification") val isOpenAdminChatNotification: Int,
)
