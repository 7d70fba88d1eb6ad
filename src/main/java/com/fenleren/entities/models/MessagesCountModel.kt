/*
 * Integer counts for the group chat and the program manager, program assistant and academic
 * advisor chats.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class MessagesCountModel(
    @SerializedName("group_chat") val groupChat: Int,
    @SerializedName("program_manager_chat") val programManagerChat: Int,
    @SerializedName("program_assistant_chat") val programAssistantChat: Int,
    @SerializedName("academic_advisor_chat") val academicAdvisorChat: Int,
)
