/*
 * Gson-bound record: each @SerializedName key fills its property, and date stays a plain string.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class QuestionBankModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("coach_name") val coachName: String,
    @SerializedName("date") val date: String,
)
