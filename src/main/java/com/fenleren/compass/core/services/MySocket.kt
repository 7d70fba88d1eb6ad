/*
 * Wraps a Socket.IO chat client: constructing it builds a socket for Domain.chatUrl with
 * reconnection every 1000 ms and starts connecting. Callers send a token on the "authentication"
 * event and are told through OnCanNowSendMessage when the server emits that event back. Text,
 * attachment and location messages all go out on "sending-chat" with the same set of fields,
 * differing only in which fields are filled. Incoming messages for a room arrive on
 * "sending-chat-<roomId>", are parsed into ChatModel and passed to OnNewMsgArrived; disconnect
 * removes that room's listener.
 */
package com.fenleren.compass.core.services

import android.util.Log
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.engineio.client.Transport
import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Manager
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import com.fenleren.domain.Domain
import com.fenleren.entities.models.ChatModel
import com.fenleren.entities.models.UploadModel
import org.json.JSONException
import org.json.JSONObject

class MySocket {

    /**
     * Assigned once in init and shared by every method.
     */
    private lateinit var mSocket: Socket

    companion object {
        /**
         * A getter, so Domain.chatUrl is read each time this is accessed, which here is once in
         * init.
         */
        private val url: String get() = Domain.chatUrl
        private const val tag: String = "Socket"
        private const val EVENT_AUTHORIZE: String = "authentication"
        private const val sendRequest: String = "sending-chat"
    }

    init {
        try {
            val opts = IO.Options()
            // forceNew makes this socket use its own manager instead of one shared with other
            // sockets for the same url.
            opts.forceNew = true
            opts.reconnection = true
            opts.reconnectionDelay = 1000
            mSocket = IO.socket(url, opts)
            Log.e(tag, "INIT")

            // connect is asynchronous, so connected() can still be false right after construction.
            connect()
        } catch (e: Exception) {
            Log.e("Socket init", "ex " + e.message)
        }
    }

    private fun connect() {
        mSocket.connect()
    }

    /**
     * The chain attaches listeners to the object returned by io(), and each call adds a further
     * set.
     */
    private fun addLoggingListeners() {
        mSocket.io()
            .on(Manager.EVENT_TRANSPORT) { args ->
                val transport = args[0] as Transport
                transport.on(Transport.EVENT_ERROR) { args ->
                    val e = args[0] as Exception
                    Log.e(tag, "Transport error $e")
                    e.printStackTrace()
                    val cause = e.cause
                    if (cause != null) {
                        cause.printStackTrace()
                    }
                }
            }
            .on(Socket.EVENT_DISCONNECT,
                Emitter.Listener { Log.e(tag, "EVENT_DISCONNECT") })
            .on(Socket.EVENT_CONNECT, Emitter.Listener { Log.e(tag, "EVENT_CONNECT") })
    }

    fun authorizeSocket(token: String, callback: OnCanNowSendMessage) {
        Log.e("Is Connect", "==> " + mSocket.connected())

        val obj = JSONObject()
        obj.put("token", token)
        // The acknowledgement is only logged; sending permission comes from the listener below.
        mSocket.emit(EVENT_AUTHORIZE, obj, Ack {
            Log.e("Socket Auth", "-->" + it.toString())

        })

        // The callback runs on every "authentication" event from the server, and each call to this
        // method registers another listener.
        mSocket.on(EVENT_AUTHORIZE) { args ->
            Log.e("Socket ON Auth", "-->" + args.toString())
            // The safe cast gives null for any payload that is not a Transport, so no error hook
            // is attached then.
            val transport = args[0] as? Transport
            transport?.on(Transport.EVENT_ERROR) { args ->
                val e = args[0] as Exception
                Log.e(tag, "Transport error $e")
                e.printStackTrace()
                val cause = e.cause
                if (cause != null) {
                    cause.printStackTrace()
                }
            }


            callback.onCanSendMessage()
        }

        Log.e("Is Connect", "==> " + mSocket.connected())

    }

    /**
     * Returns the state from before addLoggingListeners runs, which only adds logging listeners.
     */
    fun isConnected(): Boolean {
        val isConnect = mSocket.connected()
        if (!isConnect) {
            addLoggingListeners()
        }
        return isConnect
    }

    /**
     * The room id is sent as a string, so 12 becomes "12"; location and file fields are sent
     * empty.
     */
    fun sendTextMessage(roomId: Int, message: String, chatType: String) {
        val obj = JSONObject()
        obj.put("room_id", roomId.toString())
        obj.put("message", message)
        obj.put("lang", "ar")
        obj.put("lat", "")
        obj.put("lng", "")
        obj.put("file", "")
        obj.put("file_type", "text")
        obj.put("type", chatType)

        mSocket.emit(sendRequest, obj)
    }

    fun disconnect(roomId: Int) {
        mSocket.disconnect()
        // off removes every listener for this event name, so roomId must match the one given to
        // startObserveChat.
        mSocket.off("sending-chat-$roomId")
    }

    fun startObserveChat(roomId: Int, callBack: OnNewMsgArrived) {
        mSocket.on("sending-chat-$roomId") { args ->
            args[0]?.let {
                Log.e("NEWMSG", "-> $it")
                // Parsed only to reject payloads that are not valid JSON
                JSONObject(it.toString())
                val model: ChatModel? =
                    Gson().fromJson(it.toString(), ChatModel::class.java)
                // A null result from Gson is skipped, so the callback never receives null.
                model?.let { model ->
                    callBack.onNewMsg(model)
                }
            }
        }
    }

    /**
     * type: 0 image, otherwise file
     */
    fun sendAttachMessage(roomId: Int, file: UploadModel, chatType: String, type: Int) {
        val obj = JSONObject()
        obj.put("room_id", roomId.toString())
        obj.put("message", "")
        obj.put("lang", "ar")
        obj.put("lat", "")
        obj.put("lng", "")
        obj.put("file", file.fileName)

        // Only 0 selects "image"; any other value, such as 1 or -1, sends "file".
        if (type == 0) {
            obj.put("file_type", "image")
        } else {
            obj.put("file_type", "file")
        }
        obj.put("type", chatType)
        mSocket.emit(sendRequest, obj)

    }

    @Throws(JSONException::class)
    fun sendLocationMessage(roomId: Int, lat: Double, lng: Double, chatType: String) {
        val obj = JSONObject()
        obj.put("room_id", roomId.toString())
        obj.put("message", "")
        obj.put("lang", "ar")
        // Double.toString gives, for example, "24.7" for 24.7.
        obj.put("lat", lat.toString())
        obj.put("lng", lng.toString())
        obj.put("file", "")
        obj.put("file_type", "map")
        obj.put("type", chatType)
        mSocket.emit(sendRequest, obj)
    }

    interface OnCanNowSendMessage {
        fun onCanSendMessage()
    }

    interface OnNewMsgArrived {
        fun onNewMsg(msgModel: ChatModel)
    }
}
