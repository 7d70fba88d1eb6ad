package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class NoteModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
)
