/*
 * A specialization read by Gson: an id, a color kept as a string, and a shortcut.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class SpecializationModel(
    @SerializedName("id") val id: Int,
    @SerializedName("color") val color: String,
    @SerializedName("shortcut") val shortcut: String,
)
