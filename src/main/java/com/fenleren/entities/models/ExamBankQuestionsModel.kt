package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class ExamBankQuestionsModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: String,
    @SerializedName("answers") val answers: List<AnswerBankModel>,
)
