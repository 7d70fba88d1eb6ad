/*
 * Stand-in for the app's backend server, for runs and tests of the app without the real one:
 * the REST API of the app's Retrofit interfaces (AuthenticationApis, AccountApi, ScheduleApis)
 * under http://127.0.0.1:<port>/api/, the files it links to under /files/, and the socket.io chat
 * (Socket.IO 1.x, as the app's nkzawa client speaks) on its own port. Both listen on 127.0.0.1
 * only. Its data comes from data.json beside this file; see README.md there.
 *
 * Run:      mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.fenleren.stubs.StubServer
 *           (-Dexec.args="<rest port> <socket port>", default 8080 2998)
 * In tests: val server = StubServer().start()      // any free ports
 *           Domain.serverUrl = server.baseUrl; Domain.chatUrl = server.chatUrl
 *           ... server.reset() between tests, server.stop() at the end.
 */
package com.fenleren.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.Executors

class StubServer @JvmOverloads constructor(
    /** The folder of data.json and files/. */
    val dataDir: File = defaultDataDir(),
) {
    internal val lock = Any()
    @Volatile
    internal var state = StubState(File(dataDir, "data.json"))
        private set
    internal val staticFiles = File(dataDir, "files")
    /** Where uploads go; emptied by reset(), deleted by stop(). */
    internal var uploads: File? = null
        private set

    private var http: HttpServer? = null
    private var chat: StubChat? = null

    var restPort = 0
        private set
    var socketPort = 0
        private set

    /** The app's Domain.serverUrl, e.g. "http://127.0.0.1:8080/api/". */
    val baseUrl: String get() = "http://127.0.0.1:$restPort/api/"

    /** The app's Domain.chatUrl, e.g. "http://127.0.0.1:2998". */
    val chatUrl: String get() = "http://127.0.0.1:$socketPort"

    /** Where files, images and uploads are served, e.g. "http://127.0.0.1:8080/files/". */
    val filesUrl: String get() = "http://127.0.0.1:$restPort/files/"

    /** Starts both servers; a port of 0 takes a free one (read it back from restPort/socketPort). */
    @JvmOverloads
    @Synchronized
    fun start(restPort: Int = 0, socketPort: Int = 0): StubServer {
        check(http == null) { "already started" }
        uploads = Files.createTempDirectory("compass-stub-uploads").toFile()
        val loopback = InetAddress.getByName("127.0.0.1")
        val server = HttpServer.create(InetSocketAddress(loopback, restPort), 50)
        server.createContext("/", StubRest(this))
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-rest").apply { isDaemon = true } }
        server.start()
        http = server
        this.restPort = server.address.port
        // netty-socketio does not tell which port it bound, so a free one is picked here first.
        val port = if (socketPort != 0) socketPort else ServerSocket(0, 50, loopback).use { it.localPort }
        try {
            chat = StubChat(this, port).also { it.start() }
        } catch (e: Exception) {
            stop()
            throw e
        }
        this.socketPort = port
        log("REST on $baseUrl, chat on $chatUrl")
        return this
    }

    @Synchronized
    fun stop() {
        chat?.stop()
        chat = null
        http?.stop(0)
        http = null
        uploads?.deleteRecursively()
        uploads = null
    }

    /** Reloads data.json and forgets every change: logins, codes, messages, answers, uploads, ... */
    fun reset() {
        synchronized(lock) {
            state = StubState(File(dataDir, "data.json"))
            uploads?.listFiles()?.forEach { it.deleteRecursively() }
        }
        chat?.disconnectAll()
        log("reset: data reloaded")
    }

    /** How many authenticated chat sockets have joined a room. */
    fun chatClientsIn(room: Int) = chat?.clientsIn(room) ?: 0

    /** The last code "sent by SMS" to a phone (calling code with or without "+"), or null. */
    fun lastCode(callingCode: String, phone: String): String? = synchronized(lock) {
        val to = normCode(callingCode) + normPhone(phone)
        state.sms.lastOrNull { it.startsWith("SMS to $to:") }?.substringAfterLast(" ")
    }

    internal fun fileUrl(name: String): String = if (name.isEmpty()) "" else filesUrl + name

    /** A chat message as the app's ChatModel. */
    internal fun chatJson(st: StubState, m: ChatMessage): Map<String, Any?> = linkedMapOf(
        "id" to m.id,
        "sender_id" to m.senderId,
        "sender_image" to fileUrl(st.personImage(m.senderId)),
        "time" to m.time.format(CHAT_TIME),
        "file_type" to m.fileType,
        "message" to m.message,
        "file" to fileUrl(m.file),
        "lat" to m.lat,
        "lng" to m.lng,
    )

    companion object {
        /** -Dstubs.server.dir, or stubs/server under the working folder or one of its parents. */
        @JvmStatic
        fun defaultDataDir(): File {
            System.getProperty("stubs.server.dir")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val candidate = File(dir, "stubs/server")
                if (File(candidate, "data.json").isFile) return candidate
                dir = dir.parentFile
            }
            error("stubs/server/data.json not found from ${File("").absolutePath}; set -Dstubs.server.dir")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.toInt() ?: 2998)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            println("REST: ${server.baseUrl}")
            println("Chat: ${server.chatUrl}")
            println("ready")
            System.out.flush()
            Thread.currentThread().join()
        }
    }
}

internal fun log(line: String) {
    println(line)
    System.out.flush()
}
