/*
 * A trainer's profile as Gson reads it: image, name, group_name, description, email, address and
 * phone are non-null strings, while facebook, twitter, website and linkedin are nullable and may
 * be absent.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class TrainerInfoModel(
    @SerializedName("image") val image: String,
    @SerializedName("name") val name: String,
    @SerializedName("group_name") val groupName: String,
    @SerializedName("description") val description: String,
    @SerializedName("email") val email: String,
    @SerializedName("address") val address: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("facebook") val facebook: String?,
    @SerializedName("twitter") val twitter: String?,
    @SerializedName("website") val website: String?,
    @SerializedName("linkedin") val linkedin: String?,
)
