/*
 * Holds one block record read from JSON by Gson, with each property tied by @SerializedName to a
 * snake_case key so the Kotlin names can differ from the wire names. User, coach, block,
 * specialization, training level, time range, date range and location details all sit flat in one
 * object, with a nested list of VacationsModel items at the end. Times, dates and coordinates are
 * all kept as strings.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is declared non-null, yet Gson fills fields by reflection and does not check
 * Kotlin nullability, so a key missing from the JSON can still leave a field null.
 */
data class BlockDetailsModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("year")
    val year: String,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("user_name")
    val userName: String,
    @SerializedName("user_image")
    val userImage: String,
    @SerializedName("coach_id")
    val coachId: Int,
    @SerializedName("coach_name")
    val coachName: String,
    @SerializedName("block_id")
    val blockId: Int,
    @SerializedName("block_name")
    val blockName: String,
    @SerializedName("specialization_id")
    val specializationId: Int,
    @SerializedName("specialization_color")
    val specializationColor: String,
    @SerializedName("specialization_name")
    val specializationName: String,
    @SerializedName("specialization_shortcut")
    val specializationShortcut: String,
    @SerializedName("training_level_id")
    val trainingLevelId: Int,
    @SerializedName("training_level_name")
    val trainingLevelName: String,
    @SerializedName("from_time")
    val fromTime: String,
    @SerializedName("to_time")
    val toTime: String,
    @SerializedName("from_date")
    val fromDate: String,
    @SerializedName("to_date")
    val toDate: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("location_name")
    val locationName: String,
    @SerializedName("location_details")
    val locationDetails: String,
    @SerializedName("location_lat")
    val locationLat: String,
    @SerializedName("location_lng")
    val locationLng: String,
    @SerializedName("notes")
    val notes: String,
    @SerializedName("vacations_approved")
    val vacationsApproved: List<VacationsModel>,
)
