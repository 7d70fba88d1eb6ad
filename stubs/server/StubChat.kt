/*
 * Stand-in for the app's backend server: its socket.io chat (netty-socketio, Socket.IO 1.x as the
 * app's nkzawa client speaks), on 127.0.0.1 and its own port. What the app's MySocket does:
 *  - emits "authentication" {token} with an ack: acknowledged ({"status": "ok"|"error", ...}); on
 *    success also answered by an "authentication" event and the socket joins the trainee's rooms;
 *  - emits "sending-chat" {room_id, message, file, file_type, lat, lng, type}: stored as a message
 *    of the sender and sent to everyone in the room, the sender too, on "sending-chat-<room_id>"
 *    as one ChatModel object. The history is served by REST chats-messages/{id}.
 */
package com.fenleren.stubs

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.listener.DataListener
import com.corundumstudio.socketio.listener.ExceptionListenerAdapter
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal class StubChat(private val server: StubServer, port: Int) {
    /** socket session -> trainee id, once authenticated */
    private val sessions = ConcurrentHashMap<UUID, Int>()
    private val io: SocketIOServer

    init {
        val config = Configuration()
        config.hostname = "127.0.0.1"
        config.port = port
        config.socketConfig.isReuseAddress = true
        config.exceptionListener = object : ExceptionListenerAdapter() {
            override fun onEventException(e: Exception, args: MutableList<Any>?, client: SocketIOClient?) {
                log("chat: error in an event handler: $e")
            }
        }
        io = SocketIOServer(config)
        io.addConnectListener { log("chat: socket ${it.sessionId} connected") }
        io.addDisconnectListener { sessions.remove(it.sessionId); log("chat: socket ${it.sessionId} disconnected") }
        io.addEventListener("authentication", Map::class.java, DataListener { client, data, ack -> authenticate(client, data, ack) })
        io.addEventListener("sending-chat", Map::class.java, DataListener { client, data, ack -> receive(client, data, ack) })
    }

    fun start() = io.start()
    fun stop() = io.stop()

    fun disconnectAll() {
        io.allClients.forEach { it.disconnect() }
        sessions.clear()
    }

    fun clientsIn(room: Int) = io.getRoomOperations(room.toString()).clients.size

    private fun authenticate(client: SocketIOClient, data: Map<*, *>?, ack: AckRequest) {
        val token = data?.get("token")?.toString()
        val trainee = synchronized(server.lock) { server.state.traineeByToken(token) }
        if (trainee == null) {
            log("chat: socket ${client.sessionId} refused: unknown token")
            if (ack.isAckRequested) ack.sendAckData(mapOf("status" to "error", "message" to "Unknown token. Please log in again."))
            return
        }
        sessions[client.sessionId] = trainee.id
        client.allRooms.filter { it.isNotEmpty() }.forEach { client.leaveRoom(it) }
        trainee.rooms.forEach { client.joinRoom(it.toString()) }
        log("chat: socket ${client.sessionId} is trainee ${trainee.id}, rooms ${trainee.rooms}")
        val answer = linkedMapOf("status" to "ok", "user_id" to trainee.id, "rooms" to trainee.rooms)
        if (ack.isAckRequested) ack.sendAckData(answer)
        client.sendEvent("authentication", answer)
    }

    private fun receive(client: SocketIOClient, data: Map<*, *>?, ack: AckRequest) {
        fun field(name: String) = data?.get(name)?.toString()?.trim() ?: ""
        fun refuse(why: String) {
            log("chat: message from socket ${client.sessionId} refused: $why")
            if (ack.isAckRequested) ack.sendAckData(mapOf("status" to "error", "message" to why))
        }

        val traineeId = sessions[client.sessionId] ?: return refuse("Not authenticated.")
        val room = field("room_id").toIntOrNull() ?: return refuse("The room id is missing.")
        val payload = synchronized(server.lock) {
            val st = server.state
            val trainee = st.trainees[traineeId] ?: return refuse("Unknown trainee.")
            if (room !in trainee.rooms) return refuse("Trainee ${trainee.id} is not in room $room.")
            val fileType = field("file_type").ifEmpty { "text" }
            val file = field("file")
            when (fileType) {
                "text" -> if (field("message").isEmpty()) return refuse("The message is empty.")
                "image", "file" -> if (!SAFE_NAME.matches(file) || server.uploads?.resolve(file)?.isFile != true && !server.staticFiles.resolve(file).isFile) {
                    return refuse("Unknown file \"$file\": upload it first.")
                }
                "map" -> if (field("lat").toDoubleOrNull() == null || field("lng").toDoubleOrNull() == null) return refuse("The location is missing.")
                else -> return refuse("Unknown file type \"$fileType\".")
            }
            val message = ChatMessage(st.nextMessageId(), room, trainee.id, LocalDateTime.now().withNano(0), fileType,
                field("message"), if (fileType == "image" || fileType == "file") file else "", field("lat"), field("lng"))
            st.messages += message
            st.markSeen(trainee, room)
            server.chatJson(st, message)
        }
        log("chat: message ${payload["id"]} from trainee $traineeId to room $room")
        io.getRoomOperations(room.toString()).sendEvent("sending-chat-$room", payload)
        if (ack.isAckRequested) ack.sendAckData(mapOf("status" to "ok", "id" to payload["id"]))
    }
}
