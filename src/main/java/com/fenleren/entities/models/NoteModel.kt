/*
 * A note with title and description, both non-null text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class NoteModel(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
)
