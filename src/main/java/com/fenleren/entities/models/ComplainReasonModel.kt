/*
 * A complaint reason from the server: an id and its text.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class ComplainReasonModel(
    @SerializedName("id") val id: Int,
    @SerializedName("reasons") val reasons: String,
)
