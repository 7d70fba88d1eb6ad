/*
 * Stand-in for the app's backend server: its REST side, on the JDK's HttpServer. Every answer is
 * the app's Calling envelope {"message": ..., "data": ...}: 200 on success, 401 where a trainee
 * is needed and the bearer token is missing or unknown, 422 for bad input, 404 for an unknown id.
 * The endpoints are those of the app's AuthenticationApis, AccountApi and ScheduleApis, under
 * /api/; /files/<name> serves the data's files and the uploads.
 */
package com.fenleren.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeParseException

internal class HttpError(val status: Int, override val message: String) : RuntimeException(message)

internal fun bad(message: String): Nothing = throw HttpError(422, message)
internal fun notFound(message: String): Nothing = throw HttpError(404, message)

internal class Reply(val message: String, val data: Any?)

private val ACK = emptyMap<String, Any?>()          // data of the answers typed Calling<Any>
private const val OK = "OK"
private val random = SecureRandom()
internal val SAFE_NAME = Regex("[A-Za-z0-9._-]+")
private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
private val SETTING_KEYS = listOf(
    "is_open", "is_open_sound", "is24hours", "is_open_all_chat_notification", "is_open_all_chat_notification_sound",
    "is_open_global_chat_notification", "is_open_admin_chat_notification",
)

internal class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

/** One request: its inputs, parsed before the state lock is taken, and the trainee it comes from. */
internal class Call(val ex: HttpExchange, val arg: String?, val server: StubServer) {
    private val body: ByteArray = ex.requestBody.readBytes()
    private val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
    val query: Map<String, String> = decodeForm(ex.requestURI.rawQuery ?: "")
    val parts: List<Part> = if (contentType.startsWith("multipart/form-data", ignoreCase = true)) {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1) ?: bad("Bad multipart request.")
        parseMultipart(body, boundary)
    } else emptyList()
    val form: Map<String, String> = when {
        contentType.startsWith("application/x-www-form-urlencoded", ignoreCase = true) -> decodeForm(String(body, Charsets.UTF_8))
        parts.isNotEmpty() -> parts.filter { it.fileName == null }.associate { it.name to it.text }
        else -> emptyMap()
    }
    val json: JsonObject by lazy {
        try {
            JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
        } catch (e: RuntimeException) {
            bad("The request body must be a JSON object.")
        }
    }
    val bearer: String? = ex.requestHeaders.getFirst("Authorization")?.trim()
        ?.let { if (it.startsWith("Bearer", ignoreCase = true)) it.substring(6).trim() else it }
        ?.takeUnless { it.isEmpty() || it == "null" }

    lateinit var st: StubState
    var trainee: Trainee? = null
    /** The trainee of a route that needs one (checked before the handler runs). */
    val me: Trainee get() = trainee!!

    fun field(name: String): String =
        form[name]?.trim()?.takeUnless { it.isEmpty() } ?: bad("The ${name.replace('_', ' ')} field is required.")
    fun optField(name: String): String = form[name]?.trim() ?: ""
    fun intField(name: String): Int = field(name).toIntOrNull() ?: bad("The ${name.replace('_', ' ')} must be a number.")
    fun id(): Int = arg?.toIntOrNull() ?: notFound("Not found.")
    fun page(): Int = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1

    fun url(file: String) = server.fileUrl(file)

    fun <T> paged(items: List<T>, size: Int = st.pageSize, map: (T) -> Any?): Map<String, Any?> {
        val lastPage = maxOf(1, (items.size + size - 1) / size)
        return linkedMapOf("last_page" to lastPage, "data" to items.drop((page() - 1) * size).take(size).map(map))
    }
}

internal fun decodeForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
    val (k, v) = if ('=' in it) it.substringBefore('=') to it.substringAfter('=') else it to ""
    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
}

/**
 * multipart/form-data. The app builds the part name and file name out of a @PartMap key, so its
 * header may read `form-data; name="file"; filename="photo_1_1.jpg" "` with a stray quote: only
 * the name="..." and filename="..." pairs are read.
 */
internal fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val headerEnd = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
    val parts = ArrayList<Part>()
    var pos = indexOf(body, delimiter, 0)
    if (pos < 0) return parts
    pos += delimiter.size
    while (pos + 1 < body.size && !(body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte())) {
        val headersStart = pos + 2                                   // past the CRLF after the delimiter
        val headersEnd = indexOf(body, headerEnd, headersStart).takeIf { it >= 0 } ?: break
        val headers = String(body, headersStart, headersEnd - headersStart, Charsets.UTF_8)
        val dataStart = headersEnd + headerEnd.size
        val dataEnd = indexOf(body, nextDelimiter, dataStart).takeIf { it >= 0 } ?: break
        val disposition = headers.lines().firstOrNull { it.startsWith("content-disposition", ignoreCase = true) } ?: ""
        val name = Regex("(?:^|[;\\s])name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        if (name != null) parts += Part(name, fileName, body.copyOfRange(dataStart, dataEnd))
        pos = dataEnd + nextDelimiter.size
    }
    return parts
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..haystack.size - needle.size) {
        for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}

internal class StubRest(private val server: StubServer) : HttpHandler {
    private enum class Access { PUBLIC, VISITOR, TRAINEE }
    private class Route(val method: String, val access: Access, val withArg: Boolean, val handle: Call.() -> Reply)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val routes = HashMap<String, Route>()

    override fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            when {
                path.startsWith("/api/") -> api(ex, path.removePrefix("/api/"))
                path.startsWith("/files/") && ex.requestMethod == "GET" -> file(ex, path.removePrefix("/files/"))
                else -> send(ex, 404, "Not found.", null)
            }
        } catch (e: HttpError) {
            send(ex, e.status, e.message, null)
        } catch (e: Exception) {
            log("stub REST error on ${ex.requestMethod} ${ex.requestURI}: $e")
            e.printStackTrace(System.out)
            runCatching { send(ex, 500, "Server error: $e", null) }
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, rest: String) {
        val segments = rest.split('/').map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        val route = routes[segments[0]]?.takeIf { segments.size == (if (it.withArg) 2 else 1) && segments.last().isNotEmpty() }
            ?: notFound("Unknown endpoint: /api/$rest")
        if (ex.requestMethod != route.method) throw HttpError(405, "Use ${route.method} for /api/${segments[0]}.")
        val call = Call(ex, segments.getOrNull(1), server)
        val reply = synchronized(server.lock) {
            call.st = server.state
            call.trainee = call.st.traineeByToken(call.bearer)
            if (route.access == Access.TRAINEE && call.trainee == null) {
                throw HttpError(401, if (call.bearer == null) "Please log in first." else "Your session has expired. Please log in again.")
            }
            route.handle(call)
        }
        send(ex, 200, reply.message, reply.data)
    }

    private fun send(ex: HttpExchange, status: Int, message: String, data: Any?) {
        val bytes = gson.toJson(linkedMapOf("message" to message, "data" to data)).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
        log("${ex.requestMethod} ${ex.requestURI} -> $status${if (status != 200) " $message" else ""}")
    }

    private fun file(ex: HttpExchange, name: String) {
        val f = name.takeIf { SAFE_NAME.matches(it) && !it.startsWith(".") }
            ?.let { n -> listOfNotNull(server.uploads, server.staticFiles).map { File(it, n) }.firstOrNull { it.isFile } }
            ?: notFound("No such file.")
        val type = when (f.extension.lowercase()) {
            "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "pdf" -> "application/pdf"; else -> "application/octet-stream"
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, f.length())
        f.inputStream().use { it.copyTo(ex.responseBody) }
    }

    private fun get(name: String, access: Access, withArg: Boolean = false, handle: Call.() -> Reply) {
        routes[name] = Route("GET", access, withArg, handle)
    }

    private fun post(name: String, access: Access, handle: Call.() -> Reply) {
        routes[name] = Route("POST", access, false, handle)
    }

    // ============================== models, as the app reads them ==============================

    private fun Call.user(t: Trainee, token: String) = linkedMapOf(
        "id" to t.id, "api_token" to token, "name" to t.name, "name_ar" to t.nameAr, "email" to t.email,
        "image" to url(t.image), "user_code" to t.userCode, "country_name" to t.countryName, "phone" to t.phone,
        "training_level_name" to t.levelName, "group_chat" to t.groupChat, "program_manager_chat" to t.programManagerChat,
        "academic_advisor_chat" to t.academicAdvisorChat, "program_assistant_chat" to t.programAssistantChat,
    )

    /** The unread counts of MessagesCountModel / ChatSeenModel. */
    private fun Call.unreadCounts(t: Trainee?) = linkedMapOf(
        "group_chat" to (t?.let { st.unread(it, it.groupChat) } ?: 0),
        "program_manager_chat" to (t?.let { st.unread(it, it.programManagerChat) } ?: 0),
        "program_assistant_chat" to (t?.let { st.unread(it, it.programAssistantChat) } ?: 0),
        "academic_advisor_chat" to (t?.let { st.unread(it, it.academicAdvisorChat) } ?: 0),
    )

    private fun Call.trainer(id: Int): JsonObject = st.trainers[id] ?: notFound("This trainer was not found.")
    private fun Call.levels(ids: List<Int>) = ids.mapNotNull { st.levels[it] }.map { linkedMapOf("id" to it.int("id"), "name" to it.str("name")) }
    private fun Call.dayOf(offset: Int) = st.day(offset).format(DAY)

    private fun Call.newPassword(password: String, confirmation: String) {
        if (password.length < 6) bad("The password must be at least 6 characters.")
        if (password != confirmation) bad("The password confirmation does not match.")
    }

    /** Makes a 4-digit code, keeps it and "sends" it: the SMS is a line on the server's log. */
    private fun Call.sendCode(key: String, traineeId: Int, callingCode: String, phone: String) {
        val code = "%04d".format(random.nextInt(10000))
        st.codes[key] = PendingCode(code, traineeId, normCode(callingCode), normPhone(phone), System.currentTimeMillis() + 10 * 60_000)
        val line = "SMS to ${normCode(callingCode)}${normPhone(phone)}: code $code"
        st.sms += line
        log(line)
    }

    private fun Call.checkCode(pending: PendingCode?, code: String): PendingCode {
        if (pending == null) bad("No code was requested for this phone number.")
        if (System.currentTimeMillis() > pending.expiresAt) bad("The code has expired. Please ask for a new one.")
        if (pending.code != code) bad("The code is not correct.")
        return pending
    }

    private fun Call.exam(id: Int): JsonObject = st.exams[id] ?: notFound("This exam was not found.")
    private fun Call.examActive(exam: JsonObject) = st.examSlots[exam.int("id")]?.let { !it.date.isAfter(st.today) } ?: true
    private fun Call.sitting(exam: JsonObject): ExamSitting? = st.sittings["${me.id}:${exam.int("id")}"]
    private fun Call.secondsLeft(exam: JsonObject, s: ExamSitting) =
        maxOf(0L, (s.startedAt + exam.str("duration").toLong() * 60_000 - System.currentTimeMillis()) / 1000)

    private fun Call.schedule(e: JsonObject) = linkedMapOf(
        "id" to e.int("id"),
        "from" to st.dateTime(e.int("from_day"), e.str("from_time")),
        "to" to st.dateTime(e.int("to_day"), e.str("to_time")),
        "specialization_name" to st.specializations[e.int("specialization_id")]?.str("name"),
        "user_name" to st.personName(e.int("user_id")),
        "specialization_color" to st.specializations[e.int("specialization_id")]?.str("color"),
        "block_id" to e.int("block_id"),
        "specialization_id" to e.int("specialization_id"),
        "user_id" to e.int("user_id"),
    )

    /** Where lecture and exam details show what the academic day tells: date and times. */
    private fun Call.slotFields(slot: Slot?) = linkedMapOf(
        "origin_date" to (slot?.date?.format(DAY) ?: ""),
        "start_time" to (slot?.item?.str("start_time") ?: ""),
        "end_time" to (slot?.item?.str("end_time") ?: ""),
        "date" to (slot?.date?.format(DAY) ?: ""),
    )

    private fun Call.presenter(json: JsonObject) = linkedMapOf(
        "user_image" to url(st.personImage(json.int("user_id"))),
        "user_name" to st.personName(json.int("user_id")),
    )

    private fun Call.course(c: JsonObject) = linkedMapOf(
        "id" to c.int("id"), "title" to c.str("title"), "date" to dayOf(c.int("day")),
        "time" to "${c.str("from_time")} - ${c.str("to_time")}", "address" to c.str("address"), "image" to url(c.str("image")),
    )

    init {
        // ================================ AuthenticationApis ================================
        get("get-countries", Access.PUBLIC) {
            Reply(OK, st.countries.map {
                linkedMapOf("id" to it.int("id"), "name" to it.str("name"), "flag" to url(it.str("flag")),
                    "callingcode" to it.str("callingcode"), "default" to it.strOrNull("default"))
            })
        }
        post("login", Access.PUBLIC) {
            val phone = field("phone")
            val code = field("calling_code")
            val password = field("password")
            val t = st.traineeByPhone(code, phone) ?: bad("No account is registered with this phone number.")
            if (t.password != password) bad("The password is not correct.")
            val token = "tok_" + (1..16).joinToString("") { "%02x".format(random.nextInt(256)) }
            st.tokens[token] = t.id
            val deviceToken = optField("device_token")
            val deviceId = optField("device_identifier").ifEmpty { deviceToken }
            if (deviceId.isNotEmpty()) t.devices[deviceId] = deviceToken
            Reply("Welcome back, ${t.name}", user(t, token))
        }
        post("forget-password", Access.PUBLIC) {
            val phone = field("phone")
            val code = field("calling_code")
            val t = st.traineeByPhone(code, phone) ?: bad("No account is registered with this phone number.")
            sendCode("reset:${normCode(code)}${normPhone(phone)}", t.id, code, phone)
            Reply("A code was sent to your phone.", ACK)
        }
        post("confirm-reset-password-code", Access.PUBLIC) {
            val key = "reset:${normCode(field("calling_code"))}${normPhone(field("phone"))}"
            checkCode(st.codes[key], field("reset_code")).confirmed = true
            Reply("The code is correct. Choose a new password.", ACK)
        }
        post("reset-password", Access.PUBLIC) {
            val key = "reset:${normCode(field("calling_code"))}${normPhone(field("phone"))}"
            val pending = st.codes[key]
            if (pending == null || !pending.confirmed) bad("Please confirm the code sent to your phone first.")
            newPassword(field("password"), field("password_confirmation"))
            st.trainees[pending.traineeId]!!.password = field("password")
            st.codes.remove(key)
            Reply("Your password was changed. You can log in now.", ACK)
        }
        post("send-code-change-phone", Access.TRAINEE) {
            val phone = field("phone")
            val code = field("calling_code")
            val owner = st.traineeByPhone(code, phone)
            if (owner?.id == me.id) bad("This is already your phone number.")
            if (owner != null) bad("This phone number is used by another account.")
            sendCode("change:${me.id}", me.id, code, phone)
            Reply("A code was sent to your new phone number.", ACK)
        }
        post("change-phone", Access.TRAINEE) {
            val phone = field("phone")
            val code = field("calling_code")
            val pending = checkCode(st.codes["change:${me.id}"], field("code"))
            if (pending.phone != normPhone(phone) || pending.callingCode != normCode(code)) {
                bad("The code was sent to another phone number.")
            }
            if (st.traineeByPhone(code, phone) != null) bad("This phone number is used by another account.")
            me.phone = phone
            me.callingCode = normCode(code)
            me.countryName = st.countries.firstOrNull { normCode(it.str("callingcode")) == me.callingCode }?.str("name") ?: ""
            st.codes.remove("change:${me.id}")
            Reply("Your phone number was changed. Please log in again.", ACK)
        }
        post("logout", Access.TRAINEE) {
            val deviceToken = optField("device_token")
            val deviceId = optField("device_identifier")
            me.devices.entries.removeIf { (id, token) -> (deviceId.isNotEmpty() && id == deviceId) || (deviceToken.isNotEmpty() && token == deviceToken) }
            Reply("You have logged out.", ACK)
        }
        post("change-password", Access.TRAINEE) {
            if (field("old_password") != me.password) bad("The old password is not correct.")
            newPassword(field("password"), field("password_confirmation"))
            me.password = field("password")
            Reply("Your password was changed.", ACK)
        }
        get("home", Access.VISITOR) {
            // Visitors send no token; a trainee's token that is no longer known is answered 401.
            if (bearer != null && trainee == null) throw HttpError(401, "Your session has expired. Please log in again.")
            // "yyyy-MM-dd HH:mm:ss" is compared to the second, "yyyy-MM-dd" to the day; none or another form counts as old.
            val header = ex.requestHeaders.getFirst("lastUpdateDate")?.trim() ?: ""
            val changed = st.scheduleChangedAt
            val updated = try {
                if (header.length > 10) LocalDateTime.parse(header, DATE_TIME).isBefore(changed)
                else LocalDate.parse(header, DAY).isBefore(changed.toLocalDate())
            } catch (e: DateTimeParseException) {
                true
            }
            val t = trainee
            Reply(OK, linkedMapOf(
                "messagesCount" to unreadCounts(t),
                "notifications_count" to (t?.let { u -> st.notifications.count { it.int("id") !in st.notificationsRead[u.id].orEmpty() } } ?: 0),
                "scheduleUpdated" to if (updated) "yes" else "no",
            ))
        }

        // ==================================== ScheduleApis ====================================
        get("get-schedule", Access.TRAINEE) {
            val events = when (query["table"] ?: "all") {
                "all" -> st.schedule.values
                "mine" -> st.schedule.values.filter { it.int("user_id") == me.id }
                else -> bad("The table must be \"all\" or \"mine\".")
            }
            Reply(OK, events.map { schedule(it) }.sortedBy { it["from"] as String })
        }
        get("get-blocks-specialization", Access.TRAINEE) {
            Reply(OK, linkedMapOf(
                "blocks" to st.blocks.values.map { linkedMapOf("id" to it.int("id"), "name" to it.str("name"), "from_date" to dayOf(it.int("from_day"))) },
                "specialization" to st.specializations.values.map {
                    linkedMapOf("id" to it.int("id"), "name" to it.str("name"), "color" to it.str("color"), "shortcut" to it.str("shortcut"))
                },
            ))
        }

        // ===================================== AccountApi =====================================
        get("get-schedule-details", Access.TRAINEE, withArg = true) {
            val e = st.schedule[id()] ?: notFound("This schedule item was not found.")
            val spec = st.specializations[e.int("specialization_id")]!!
            val from = st.day(e.int("from_day"))
            val to = st.day(e.int("to_day"))
            val owners = setOf(e.int("user_id"), me.id)
            Reply(OK, linkedMapOf(
                "id" to e.int("id"), "year" to from.year.toString(),
                "user_id" to e.int("user_id"), "user_name" to st.personName(e.int("user_id")), "user_image" to url(st.personImage(e.int("user_id"))),
                "coach_id" to e.int("coach_id"), "coach_name" to trainer(e.int("coach_id")).str("name"),
                "block_id" to e.int("block_id"), "block_name" to st.blocks[e.int("block_id")]?.str("name"),
                "specialization_id" to spec.int("id"), "specialization_color" to spec.str("color"),
                "specialization_name" to spec.str("name"), "specialization_shortcut" to spec.str("shortcut"),
                "training_level_id" to e.int("training_level_id"), "training_level_name" to st.levels[e.int("training_level_id")]?.str("name"),
                "from_time" to e.str("from_time"), "to_time" to e.str("to_time"),
                "from_date" to from.format(DAY), "to_date" to to.format(DAY),
                "city" to e.str("city"), "location_name" to e.str("location_name"), "location_details" to e.str("location_details"),
                "location_lat" to e.str("location_lat"), "location_lng" to e.str("location_lng"), "notes" to e.str("notes"),
                // the vacations of this item's trainee (and of the caller) that overlap its dates
                "vacations_approved" to st.vacations.filter { it.traineeId in owners && !it.from.isAfter(to) && !it.to.isBefore(from) }
                    .map { linkedMapOf("id" to it.id, "from_date" to it.from.format(DAY), "to_date" to it.to.format(DAY)) },
            ))
        }
        post("vacation-request", Access.TRAINEE) {
            val (from, to) = try {
                LocalDate.parse(field("from_date"), DAY) to LocalDate.parse(field("to_date"), DAY)
            } catch (e: DateTimeParseException) {
                bad("The dates must be written as yyyy-MM-dd.")
            }
            if (to.isBefore(from)) bad("The end date must not be before the start date.")
            val reason = field("reason")
            st.vacations += Vacation((st.vacations.maxOfOrNull { it.id } ?: 0) + 1, me.id, from, to, reason)
            Reply("Your request was sent.", ACK)
        }
        post("rate-training-schedule", Access.TRAINEE) {
            val star = intField("star")
            if (star !in 1..5) bad("The rating must be from 1 to 5 stars.")
            // the app rates one of the blocks of get-blocks-specialization
            val id = intField("training_schedule_id")
            if (st.blocks[id] == null) notFound("This block was not found.")
            st.blockRatings += linkedMapOf("trainee_id" to me.id, "training_schedule_id" to id, "star" to star, "comment" to optField("comment"))
            Reply("Thank you for your rating.", ACK)
        }

        get("get-academic-day", Access.TRAINEE) {
            Reply(OK, st.academicDays.values.sortedBy { it.int("day") }.map { d ->
                linkedMapOf("id" to d.int("id"), "name" to d.str("name"), "date" to dayOf(d.int("day")),
                    "time_table" to d.objs("time_table").map { item ->
                        val name = when (item.str("type")) {
                            "lecture" -> st.lectures[item.int("id")]?.str("name")
                            "exam" -> st.exams[item.int("id")]?.str("name")
                            else -> item.str("name")
                        }
                        linkedMapOf("id" to item.int("id"), "type" to item.str("type"), "name" to name,
                            "start_time" to item.str("start_time"), "end_time" to item.str("end_time"))
                    })
            })
        }
        get("academic-day-details", Access.TRAINEE, withArg = true) {
            val d = st.academicDays[id()] ?: notFound("This academic day was not found.")
            val items = d.objs("time_table")
            val date = st.day(d.int("day"))
            Reply(OK, presenter(d) + linkedMapOf(
                "id" to d.int("id"), "origin_date" to date.format(DAY), "name" to d.str("name"),
                "coach_name" to trainer(d.int("coach_id")).str("name"),
                "start_time" to items.firstOrNull()?.str("start_time"), "end_time" to items.lastOrNull()?.str("end_time"),
                "date" to date.format(DAY), "city" to d.str("city"), "address" to d.str("address"),
                "responsible_trainee_name" to st.personName(d.int("responsible_trainee_id")), "notes" to d.str("notes"),
                "levels" to levels(d.ints("level_ids")),
                "can_rate" to if (!date.isAfter(st.today) && "${me.id}:${d.int("id")}" !in st.dayRatings) 1 else 0,
            ))
        }
        get("rate-questions-for-academic-day", Access.TRAINEE, withArg = true) {
            st.academicDays[id()] ?: notFound("This academic day was not found.")
            Reply(OK, st.evaluationQuestions.map {
                linkedMapOf("id" to it.int("id"), "question" to it.str("question"), "type" to it.str("type"), "status" to it.str("status"))
            })
        }
        post("rate-academic-day", Access.TRAINEE) {
            val dayId = json.get("academic_day_id")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: bad("The academic day id field is required.")
            val d = st.academicDays[dayId] ?: notFound("This academic day was not found.")
            if (st.day(d.int("day")).isAfter(st.today)) bad("This academic day has not taken place yet.")
            if ("${me.id}:$dayId" in st.dayRatings) bad("You have already rated this academic day.")
            val rates = json.get("rates")?.takeIf { it.isJsonArray }?.asJsonArray ?: bad("The rates field is required.")
            val answers = HashMap<Int, JsonElement>()
            for (r in rates) {
                val o = r.takeIf { it.isJsonObject }?.asJsonObject ?: bad("Each rate must be an object with an id and an answer.")
                val qid = o.get("id")?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: bad("Each rate needs a question id.")
                if (st.evaluationQuestions.none { it.int("id") == qid }) notFound("Question $qid was not found.")
                o.get("answer")?.takeUnless { it.isJsonNull }?.let { answers[qid] = it }
            }
            for (q in st.evaluationQuestions.filter { it.str("status") == "required" }) {
                val a = answers[q.int("id")]
                val given = a != null && a.isJsonPrimitive && (if (a.asJsonPrimitive.isNumber) a.asDouble > 0 else a.asString.isNotBlank())
                if (!given) bad("Please answer: ${q.str("question")}")
            }
            st.dayRatings["${me.id}:$dayId"] = rates
            Reply("Thank you for your evaluation.", ACK)
        }
        get("lecture-details", Access.TRAINEE, withArg = true) {
            val l = st.lectures[id()] ?: notFound("This lecture was not found.")
            Reply(OK, presenter(l) + slotFields(st.lectureSlots[l.int("id")]) + linkedMapOf(
                "id" to l.int("id"), "name" to l.str("name"), "coach_name" to trainer(l.int("coach_id")).str("name"),
                "city" to l.str("city"), "address" to l.str("address"), "notes" to l.str("notes"), "levels" to levels(l.ints("level_ids")),
                "files" to l.objs("files").map {
                    linkedMapOf("id" to it.int("id"), "description" to it.str("description"), "file_name" to it.str("file_name"), "file" to url(it.str("file_name")))
                },
                "all_notes" to l.objs("all_notes").map { linkedMapOf("id" to it.int("id"), "title" to it.str("title"), "description" to it.str("description")) },
            ))
        }

        get("exam-details", Access.TRAINEE, withArg = true) {
            val e = exam(id())
            Reply(OK, presenter(e) + slotFields(st.examSlots[e.int("id")]) + linkedMapOf(
                "id" to e.int("id"), "name" to e.str("name"), "coach_name" to trainer(e.int("coach_id")).str("name"),
                "city" to e.str("city"), "address" to e.str("address"), "levels" to levels(e.ints("level_ids")),
                "duration" to e.str("duration"), "activate_exam" to if (examActive(e)) "yes" else "no",
                "finish_exam" to if (sitting(e)?.finished == true) 1 else 0,
            ))
        }
        get("exam-questions", Access.TRAINEE, withArg = true) {
            val e = exam(id())
            if (!examActive(e)) bad("This exam has not started yet.")
            if (sitting(e)?.finished == true) bad("You have already finished this exam.")
            // the clock starts the first time the trainee opens the exam
            val s = st.sittings.getOrPut("${me.id}:${e.int("id")}") { ExamSitting(System.currentTimeMillis()) }
            Reply(OK, linkedMapOf(
                "seconds_till_finish" to secondsLeft(e, s),
                "last_answered_questions_id" to (s.lastAnswered?.toString() ?: ""),
                "questions_array" to e.objs("questions").map { q ->
                    linkedMapOf("id" to q.int("id"), "name" to q.str("name"), "image" to url(q.str("image")),
                        "answers" to q.objs("answers").map { a ->
                            linkedMapOf("id" to a.int("id"), "name" to a.str("name"), "answered" to (s.answers[q.int("id")] == a.int("id")).toString())
                        })
                },
            ))
        }
        post("user-exam-answer", Access.TRAINEE) {
            val e = exam(intField("exam_id"))
            val questionId = intField("question_id")
            val answerId = intField("answer_id")
            val q = e.objs("questions").firstOrNull { it.int("id") == questionId } ?: notFound("This question is not part of this exam.")
            val a = q.objs("answers").firstOrNull { it.int("id") == answerId } ?: notFound("This answer is not one of the question's answers.")
            if (!examActive(e)) bad("This exam has not started yet.")
            val s = st.sittings.getOrPut("${me.id}:${e.int("id")}") { ExamSitting(System.currentTimeMillis()) }
            if (s.finished) bad("You have already finished this exam.")
            if (secondsLeft(e, s) <= 0) bad("The time of this exam is over.")
            s.answers.remove(q.int("id"))
            s.answers[q.int("id")] = a.int("id")
            s.lastAnswered = q.int("id")
            Reply("Your answer was saved.", ACK)
        }
        post("check-exam-answer", Access.TRAINEE) {
            val e = exam(intField("exam_id"))
            val total = e.objs("questions").size
            val answered = sitting(e)?.answers?.size ?: 0
            val text = "You have answered $answered of $total questions." +
                if (answered < total) " ${total - answered} ${if (total - answered == 1) "is" else "are"} not answered yet." else ""
            Reply(OK, text)
        }
        post("user-exam-degree", Access.TRAINEE) {
            val e = exam(intField("exam_id"))
            val s = sitting(e) ?: bad("You have not started this exam.")
            s.finished = true
            val questions = e.objs("questions")
            val correct = questions.filter { q -> q.objs("answers").any { it.int("id") == s.answers[q.int("id")] && it.get("correct").asBoolean } }
            Reply("Your exam was submitted.", linkedMapOf(
                "user_degree" to correct.sumOf { it.int("degree") }, "exam_degree" to questions.sumOf { it.int("degree") },
            ))
        }
        post("rate-exam", Access.TRAINEE) {
            val e = exam(intField("exam_id"))
            val rate = field("rate")
            if (rate !in listOf("easy", "medium", "hard")) bad("The rate must be easy, medium or hard.")
            st.examRatings += linkedMapOf("trainee_id" to me.id, "exam_id" to e.int("id"), "rate" to rate, "comment" to optField("comment"))
            Reply("Thank you for rating the exam.", ACK)
        }

        get("question-bank", Access.TRAINEE) {
            Reply(OK, paged(st.questionBank.values.sortedByDescending { it.int("day") }) {
                linkedMapOf("id" to it.int("id"), "name" to it.str("name"), "coach_name" to trainer(it.int("coach_id")).str("name"), "date" to dayOf(it.int("day")))
            })
        }
        get("question-bank-details", Access.TRAINEE, withArg = true) {
            val b = st.questionBank[id()] ?: notFound("This question bank was not found.")
            Reply(OK, b.objs("questions").map { q ->
                linkedMapOf("id" to q.int("id"), "name" to q.str("name"), "image" to url(q.str("image")),
                    "answers" to q.objs("answers").map { linkedMapOf("id" to it.int("id"), "name" to it.str("name"), "status" to it.get("correct").asBoolean.toString()) })
            })
        }

        get("get-conferences", Access.VISITOR) {
            Reply(OK, paged(st.courses.values.toList()) { course(it) })
        }
        get("single-conferences", Access.VISITOR, withArg = true) {
            val c = st.courses[id()] ?: notFound("This course was not found.")
            Reply(OK, course(c) + linkedMapOf(
                "description" to c.str("description"), "lat" to c.str("lat"), "lng" to c.str("lng"), "link" to c.str("link"),
                "original_date" to dayOf(c.int("day")), "from_time" to c.str("from_time"), "to_time" to c.str("to_time"),
            ))
        }

        get("list-notifications", Access.TRAINEE) {
            val read = st.notificationsRead.getOrPut(me.id) { HashSet() }
            Reply(OK, paged(st.notifications) {
                read += it.int("id")
                linkedMapOf("id" to it.int("id"), "type" to it.int("type"), "notifiable_id" to it.get("notifiable_id")?.takeUnless { n -> n.isJsonNull }?.asInt,
                    "title" to it.str("title"), "message" to it.str("message"))
            })
        }

        get("get-training-structure", Access.VISITOR) {
            Reply(OK, paged(st.structure) { g ->
                linkedMapOf("id" to g.int("id"), "name" to g.str("name"),
                    "users" to g.ints("user_ids").map { linkedMapOf("id" to it, "name" to trainer(it).str("name")) })
            })
        }
        get("single-training-structure", Access.VISITOR, withArg = true) {
            val t = trainer(id())
            Reply(OK, linkedMapOf(
                "id" to t.int("id"), "image" to url(t.str("image")), "name" to t.str("name"), "group_name" to t.str("group_name"),
                "description" to t.str("description"), "email" to t.str("email"), "address" to t.str("address"), "phone" to t.str("phone"),
                "facebook" to t.strOrNull("facebook"), "twitter" to t.strOrNull("twitter"), "website" to t.strOrNull("website"), "linkedin" to t.strOrNull("linkedin"),
            ))
        }
        get("get-family-about", Access.VISITOR) {
            val f = st.data.getAsJsonObject("family_about")
            val about = linkedMapOf<String, Any?>("id" to f.int("id"), "title" to f.str("title"), "description" to f.str("description"), "image" to url(f.str("image")))
            f.ints("user_ids").zip(listOf("first", "second", "third", "forth")).forEach { (id, slot) ->
                val t = trainer(id)
                about["${slot}_user_id"] = id
                about["${slot}_user_name"] = t.str("name")
                about["${slot}_user_group"] = t.str("group_name")
                about["${slot}_user_image"] = url(t.str("image"))
            }
            Reply(OK, about)
        }

        get("votes", Access.TRAINEE) {
            Reply(OK, linkedMapOf("votes" to st.votes.values.map { linkedMapOf("id" to it.int("id"), "text" to it.str("text")) }, "answered" to me.vote))
        }
        post("user-votes", Access.TRAINEE) {
            val id = intField("vote_id")
            if (st.votes[id] == null) notFound("This vote option was not found.")
            if (me.vote != null) bad("You have already voted.")
            me.vote = id
            Reply("Thank you for your vote.", ACK)
        }

        get("get-interested-sites", Access.VISITOR) {
            Reply(OK, paged(st.websites) {
                linkedMapOf("id" to it.int("id"), "title" to it.str("title"), "description" to it.str("description"),
                    "image" to url(it.str("image")), "icon" to url(it.str("icon")), "link" to it.str("link"))
            })
        }
        get("get-last-tweet", Access.TRAINEE) {
            val t = st.data.getAsJsonObject("last_tweet")
            Reply(OK, linkedMapOf("text" to t.str("text"), "url" to t.strOrNull("url")))
        }
        get("get-page", Access.VISITOR, withArg = true) {
            Reply(OK, st.pages.strOrNull(arg!!) ?: notFound("This page was not found."))
        }
        get("get-contact", Access.VISITOR) {
            val c = st.data.getAsJsonObject("contact")
            Reply(OK, linkedMapOf("whatsapp_phone" to c.str("whatsapp_phone"), "phone" to c.str("phone")))
        }
        post("contact", Access.VISITOR) {
            val name = field("name")
            val email = field("email")
            if (!EMAIL.matches(email)) bad("The email must be a valid email address.")
            st.contactMessages += linkedMapOf("trainee_id" to trainee?.id, "name" to name, "email" to email, "phone" to field("phone"), "message" to field("message"))
            Reply("Your message was sent. We will get back to you soon.", ACK)
        }
        get("get-complaint-reasons", Access.VISITOR) {
            Reply(OK, st.complaintReasons.values.map { linkedMapOf("id" to it.int("id"), "reasons" to it.str("reasons")) })
        }
        post("make-complaint", Access.TRAINEE) {
            val reason = intField("reason_id")
            if (st.complaintReasons[reason] == null) notFound("This complaint reason was not found.")
            st.complaints += linkedMapOf("trainee_id" to me.id, "reason_id" to reason, "complaint_text" to field("complaint_text"))
            Reply("Your complaint was sent.", ACK)
        }

        post("settings", Access.TRAINEE) {
            val deviceId = optField("device_identifier")
            if (deviceId.isNotEmpty()) me.devices[deviceId] = optField("device_token")
            Reply(OK, LinkedHashMap(me.settings))
        }
        post("enable-notification", Access.TRAINEE) {
            val changes = form.filterKeys { it != "device_identifier" && it != "device_token" }
            if (changes.isEmpty()) bad("Say which setting to change.")
            for ((key, value) in changes) {
                if (key !in SETTING_KEYS) bad("Unknown setting: $key.")
                if (value != "0" && value != "1") bad("The value of $key must be 0 or 1.")
            }
            changes.forEach { (key, value) -> me.settings[key] = value.toInt() }
            Reply("Your settings were saved.", ACK)
        }

        get("chats-messages", Access.TRAINEE, withArg = true) {
            val room = id()
            if (room !in me.rooms) notFound("This chat was not found.")
            if (page() == 1) st.markSeen(me, room)
            Reply(OK, paged(st.messages.filter { it.roomId == room }.sortedByDescending { it.id }, st.chatPageSize) { server.chatJson(st, it) })
        }
        get("get-chat-seen", Access.TRAINEE) {
            Reply(OK, unreadCounts(me))
        }
        post("upload-file-for-chat", Access.TRAINEE) {
            val part = parts.firstOrNull { it.name == "file" && it.fileName != null } ?: bad("Please attach a file.")
            if (part.bytes.isEmpty()) bad("The file is empty.")
            Reply("The file was uploaded.", linkedMapOf("file_name" to saveUpload("chat", part)))
        }
        post("edit-profile", Access.TRAINEE) {
            val name = optField("name_en").ifEmpty { optField("name_ar") }.ifEmpty { bad("The name field is required.") }
            val email = field("email")
            if (!EMAIL.matches(email)) bad("The email must be a valid email address.")
            val image = parts.firstOrNull { it.name == "image" && it.fileName != null && it.bytes.isNotEmpty() }
            me.name = name
            me.nameAr = optField("name_ar").ifEmpty { name }
            me.email = email
            if (image != null) me.image = saveUpload("profile_${me.id}", image)
            Reply("Your profile was updated.", user(me, bearer!!))
        }
    }

    /** Keeps an uploaded part under a new, safe name and returns that name (served under /files/). */
    private fun Call.saveUpload(prefix: String, part: Part): String {
        val dir = server.uploads ?: error("not started")
        val clean = (part.fileName ?: "").substringAfterLast('/').substringAfterLast('\\').filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it in "._-" }
            .trimStart('.').ifEmpty { "upload" }
        var n = 1
        while (File(dir, "${prefix}_${n}_$clean").exists()) n++
        val name = "${prefix}_${n}_$clean"
        File(dir, name).writeBytes(part.bytes)
        return name
    }
}
