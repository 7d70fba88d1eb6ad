/*
 * An evaluation question; answer and stars are vars with defaults of null and zero, so a reply can
 * be filled in after parsing.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class EvaluationModel(
    @SerializedName("id") val id: Int,
    @SerializedName("question") val question: String,
    @SerializedName("type") val type: String,
    @SerializedName("status") val status: String,
    @SerializedName("answer") var answer: String? = null,
    @SerializedName("stars") var stars: Float = 0.0f,
)
