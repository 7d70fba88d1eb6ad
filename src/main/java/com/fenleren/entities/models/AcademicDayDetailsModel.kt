/*
 * One time-table slot of an academic day, with start and end times as server text, parcelable so
 * it can pass between Android components.
 */
package com.fenleren.entities.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AcademicDayDetailsModel(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
) : Parcelable
