/*
 * Short course record from the server: title, date, time, address and image, all as text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class CoursesModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("date") val date: String,
    @SerializedName("time") val time: String,
    @SerializedName("address") val address: String,
    @SerializedName("image") val image: String,
)
