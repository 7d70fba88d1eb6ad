/*
 * One vote option read by Gson: an id and its text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class VotingModel(
    @SerializedName("id") val id: Int,
    @SerializedName("text") val text: String,
)
