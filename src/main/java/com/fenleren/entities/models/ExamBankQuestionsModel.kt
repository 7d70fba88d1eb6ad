/*
 * A bank question with its image and its list of answer choices.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class ExamBankQuestionsModel(
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: String,
    @SerializedName("answers") val answers: List<AnswerBankModel>,
)
