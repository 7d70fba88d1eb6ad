/*
 * Detail record of an academic day from the server, mapped by Gson from snake_case keys; canRate
 * arrives as an integer rather than a boolean.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

/**
 * Only userImage and userName are declared nullable, though Gson can leave other fields null when
 * a key is missing.
 */
data class AcademicDaysDetailsModel(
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
    @SerializedName("responsible_trainee_name") val responsibleTraineeName: String,
    @SerializedName("notes") val notes: String,
    @SerializedName("levels") val levels: List<LevelModel>,
    @SerializedName("can_rate") val canRate: Int,
)
