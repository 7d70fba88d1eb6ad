/*
 * An answer option; answered is a var, so it can change after parsing.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class AnswerModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("answered") var answered: String,
)
