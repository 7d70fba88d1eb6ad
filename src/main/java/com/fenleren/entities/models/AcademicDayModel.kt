/*
 * One academic day from the server, with its date as text and its time-table slots, parcelable
 * together with those slots.
 */
package com.fenleren.entities.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AcademicDayModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("date") val date: String,
    @SerializedName("time_table") val timeTable: List<AcademicDayDetailsModel>,
) : Parcelable
