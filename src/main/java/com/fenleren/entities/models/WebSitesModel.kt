/*
 * A website entry read by Gson: title, description, image, icon and link, each a non-null string.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class WebSitesModel(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("image") val image: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("link") val link: String,
)
