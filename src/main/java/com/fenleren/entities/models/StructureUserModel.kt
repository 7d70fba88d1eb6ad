/*
 * An id and name read by Gson; TrainStructureModel lists these as users.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class StructureUserModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
)
