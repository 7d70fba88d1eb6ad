/*
 * Holds counts and a schedule string parsed by Gson. Its JSON keys mix camelCase and snake_case,
 * and each must match exactly.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class HomeModel(
    @SerializedName("messagesCount") val messagesCount: MessagesCountModel,
    @SerializedName("notifications_count") val notificationsCount: Int,
    @SerializedName("scheduleUpdated") val scheduleUpdated: String
)
