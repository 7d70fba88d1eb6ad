/*
 * Exam detail record from the server, parcelable so it can pass between Android components along
 * with its levels; activateExam and duration arrive as text while finishExam is an integer.
 */
package com.fenleren.entities.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only userImage and userName are declared nullable, though Gson can leave other fields null when
 * a key is missing.
 */
@Parcelize
data class ExamDetailsModel(
    @SerializedName("id") val id: Int,
    @SerializedName("user_image") val userImage: String?,
    @SerializedName("user_name") val userName: String?,
    @SerializedName("origin_date") val originDate: String,
    @SerializedName("name") val name: String,
    @SerializedName("coach_name") val coachName: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("date") val date: String,
    @SerializedName("city") val city: String,
    @SerializedName("address") val address: String,
    @SerializedName("levels") val levels: List<LevelModel>,
    @SerializedName("duration") val duration: String,
    @SerializedName("activate_exam") val activateExam: String,
    @SerializedName("finish_exam") val finishExam: Int,
) : Parcelable
