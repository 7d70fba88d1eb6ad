/*
 * An exam's questions with the seconds left and the last answered question id, the id kept as
 * text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class ExamQuestionsModel(
    @SerializedName("seconds_till_finish") val secondsTillFinish: Long,
    @SerializedName("last_answered_questions_id") val lastAnsweredQuestionsId: String,
    @SerializedName("questions_array") val questionsArray: List<QuestionsModel>,
)
