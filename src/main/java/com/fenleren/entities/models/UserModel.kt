/*
 * The user record Gson reads: id, api_token, name and phone are non-null; name_ar, email, image,
 * user_code, country_name and training_level_name may be null; and the four chat switches (group,
 * program manager, academic advisor, program assistant) are Int flags, not Booleans.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class UserModel(
    @SerializedName("id") val id: Int,
    @SerializedName("api_token") val apiToken: String,
    @SerializedName("name") val name: String,
    @SerializedName("name_ar") val nameAr: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("user_code") val userCode: String?,
    @SerializedName("country_name") val countryName: String?,
    @SerializedName("phone") val phone: String,
    @SerializedName("training_level_name") val trainingLevelName: String?,
    @SerializedName("group_chat") val groupChat: Int,
    @SerializedName("program_manager_chat") val programManagerChat: Int,
    @SerializedName("academic_advisor_chat") val academicAdvisorChat: Int,
    @SerializedName("program_assistant_chat") val programAssistantChat: Int,
)
