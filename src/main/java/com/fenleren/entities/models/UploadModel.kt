/*
 * Holds only the file_name key that Gson reads from JSON.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class UploadModel(
    @SerializedName("file_name") val fileName: String,
)
