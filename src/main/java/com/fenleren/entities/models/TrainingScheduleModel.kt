/*
 * One schedule entry read by Gson: from and to stay strings, id is a Long while the block,
 * specialization and user ids are Ints, and specialization_id lands in the property specialId.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class TrainingScheduleModel(
    @SerializedName("id") val id: Long,
    @SerializedName("from") val from: String,
    @SerializedName("to") val to: String,
    @SerializedName("specialization_name") val specializationName: String,
    @SerializedName("user_name") val userName: String,
    @SerializedName("specialization_color") val specializationColor: String,
    @SerializedName("block_id") val blockId: Int,
    @SerializedName("specialization_id") val specialId: Int,
    @SerializedName("user_id") val userId: Int,
)
