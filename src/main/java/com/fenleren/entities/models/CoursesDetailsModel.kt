/*
 * Full course record from the server: place as an optional address plus latitude and longitude
 * text, a link, and date and times as text. Only description, address and originalDate may be
 * null.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class CoursesDetailsModel(
    @SerializedName("id") val id: Int,
    @SerializedName("image") val image: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("date") val date: String,
    @SerializedName("time") val time: String,
    @SerializedName("address") val address: String?,
    @SerializedName("lat") val lat: String,
    @SerializedName("lng") val lng: String,
    @SerializedName("link") val link: String,
    @SerializedName("original_date") val originalDate: String?,
    @SerializedName("from_time") val fromTime: String,
    @SerializedName("to_time") val toTime: String,
)
