/*
 * Receives the ChatModel of a chat row that the user tapped.
 */
package com.fenleren.compass.features.chat

import com.fenleren.entities.models.ChatModel

interface OnChatClicked {
    fun onMessageClicked(model: ChatModel)
}
