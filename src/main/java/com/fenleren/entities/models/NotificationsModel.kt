/*
 * A notification with an integer type, title, message, and an optional notifiable id.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class NotificationsModel(
    @SerializedName("type") val type: Int,
    @SerializedName("notifiable_id") val notifiableId: Int?,
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String,
)
