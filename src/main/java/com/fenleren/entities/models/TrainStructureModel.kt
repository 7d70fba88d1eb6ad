/*
 * A named group read by Gson, with its members as StructureUserModel entries.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class TrainStructureModel(
    @SerializedName("name") val name: String,
    @SerializedName("users") val users: List<StructureUserModel>,
)
