/*
 * Holds one file entry parsed by Gson, which reads the JSON key file_name into fileName.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class FileModel(
    @SerializedName("id") val id: Int,
    @SerializedName("description") val description: String,
    @SerializedName("file_name") val fileName: String,
    @SerializedName("file") val file: String,
)
