/*
 * A from_date and to_date pair, both kept as strings by Gson.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class VacationsModel(
    @SerializedName("from_date") val fromDate: String,
    @SerializedName("to_date") val toDate: String,
)
