/*
 * A list of VotingModel votes plus answered, a nullable Int.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class VotingHolderModel(
    @SerializedName("votes") val votes: List<VotingModel>,
    @SerializedName("answered") val answered: Int?,
)
