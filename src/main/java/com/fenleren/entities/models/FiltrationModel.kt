/*
 * Carries two lists that Gson parses together: blocks and specialization entries.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class FiltrationModel(
    @SerializedName("blocks") val blocks: List<BlockModel>,
    @SerializedName("specialization") val specialization: List<SpecializationModel>,
)
