/*
 * A country entry with name, flag, calling code, and an optional default marker as text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class CountryModel(
    @SerializedName("name") val name: String,
    @SerializedName("flag") val flag: String,
    @SerializedName("callingcode") val callingcode: String,
    @SerializedName("default") val default: String?,
)
