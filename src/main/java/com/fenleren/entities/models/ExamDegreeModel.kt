/*
 * The user's degree and the exam's degree, both integers.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class ExamDegreeModel(
    @SerializedName("user_degree") val userDegree: Int,
    @SerializedName("exam_degree") val examDegree: Int,
)
