/*
 * Holds one record that Gson parses from JSON: a title, a description and an image, plus four
 * fixed slots that each hold a user id, name, group and image. Each property is bound to the exact
 * JSON key in its annotation.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

/**
 * The four users are separate numbered fields rather than a list, so every record carries exactly
 * four slots. The fourth slot's keys are spelled forth_user_*, and the JSON must match that
 * spelling.
 */
data class FamilyAboutModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("image") val image: String,
    @SerializedName("first_user_id") val firstUserId: Int,
    @SerializedName("first_user_name") val firstUserName: String,
    @SerializedName("first_user_group") val firstUserGroup: String,
    @SerializedName("first_user_image") val firstUserImage: String,
    @SerializedName("second_user_id") val secondUserId: Int,
    @SerializedName("second_user_name") val secondUserName: String,
    @SerializedName("second_user_group") val secondUserGroup: String,
    @SerializedName("second_user_image") val secondUserImage: String,
    @SerializedName("third_user_id") val thirdUserId: Int,
    @SerializedName("third_user_name") val thirdUserName: String,
    @SerializedName("third_user_group") val thirdUserGroup: String,
    @SerializedName("third_user_image") val thirdUserImage: String,
    @SerializedName("forth_user_id") val forthUserId: Int,
    @SerializedName("forth_user_name") val forthUserName: String,
    @SerializedName("forth_user_group") val forthUserGroup: String,
    @SerializedName("forth_user_image") val forthUserImage: String,
)
