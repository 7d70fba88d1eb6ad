/*
 * One chat message from the server: sender, time, and optional text, attached file with its type,
 * or latitude and longitude kept as strings.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class ChatModel(
    @SerializedName("sender_id") val sender_id: Int,
    @SerializedName("sender_image") val sender_image: String?,
    @SerializedName("time") val time: String,
    @SerializedName("file_type") val file_type: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("file") val file: String?,
    @SerializedName("lat") val lat: String?,
    @SerializedName("lng") val lng: String?,
)
