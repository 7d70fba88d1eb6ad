/*
 * A text read by Gson, with an optional url that may be null.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class TweetModel(
    @SerializedName("text") val text: String,
    @SerializedName("url") val url: String?,
)
