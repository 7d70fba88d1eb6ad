/*
 * A level name, parcelable so it can sit inside the parcelable exam and academic-day models.
 */
package com.fenleren.entities.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class LevelModel(
    @SerializedName("name") val name: String,
) : Parcelable
