/*
 * Holds a short block entry from JSON: an id, a name and a from_date string that may be null.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class BlockModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("from_date")
    val fromDate: String?,
)
