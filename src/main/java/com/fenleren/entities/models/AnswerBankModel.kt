/*
 * One answer choice in the question bank, with its status as text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class AnswerBankModel(
    @SerializedName("name") val name: String,
    @SerializedName("status") val status: String,
)
