/*
 * Stand-in for the app's backend server: its state. Everything is loaded from data.json (beside
 * this file) and lives in memory; StubServer.reset() throws this object away and loads a new one.
 * Only the REST and chat handlers change it, always while holding StubServer's lock.
 */
package com.fenleren.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

internal val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
internal val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
internal val CHAT_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

// ---- reading the JSON of data.json ----
internal fun JsonObject.has(k: String, nonNull: Boolean) = get(k)?.let { !it.isJsonNull } ?: false
internal fun JsonObject.str(k: String): String = if (has(k, true)) get(k).asString else ""
internal fun JsonObject.strOrNull(k: String): String? = if (has(k, true)) get(k).asString else null
internal fun JsonObject.int(k: String): Int = get(k).asInt
internal fun JsonObject.objs(k: String): List<JsonObject> = (get(k) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()
internal fun JsonObject.ints(k: String): List<Int> = (get(k) as? JsonArray)?.map(JsonElement::getAsInt) ?: emptyList()
internal fun List<JsonObject>.byId(): Map<Int, JsonObject> = associateBy { it.int("id") }

/** Phone numbers are compared by their digits, without leading zeros; calling codes without "+". */
internal fun normPhone(s: String) = s.filter(Char::isDigit).trimStart('0')
internal fun normCode(s: String) = s.filter(Char::isDigit)

internal class Trainee(json: JsonObject, countryName: String, levelName: String, defaultSettings: JsonObject) {
    val id = json.int("id")
    var name = json.str("name")
    var nameAr = json.str("name_ar")
    var phone = json.str("phone")
    var callingCode = normCode(json.str("calling_code"))
    var password = json.str("password")
    var email = json.str("email")
    var image = json.str("image")            // a file name under /files/, "" for none
    val userCode = json.str("user_code")
    var countryName = countryName
    val levelName = levelName
    val groupChat = json.int("group_chat")
    val programManagerChat = json.int("program_manager_chat")
    val academicAdvisorChat = json.int("academic_advisor_chat")
    val programAssistantChat = json.int("program_assistant_chat")
    val rooms get() = listOf(groupChat, programManagerChat, academicAdvisorChat, programAssistantChat)

    /** device identifier -> device (push) token, remembered at login, forgotten at logout */
    val devices = LinkedHashMap<String, String>()
    val settings = LinkedHashMap<String, Int>().apply { defaultSettings.entrySet().forEach { put(it.key, it.value.asInt) } }
    var vote: Int? = null
}

internal class ChatMessage(
    val id: Int, val roomId: Int, val senderId: Int, val time: LocalDateTime,
    val fileType: String, val message: String, val file: String, val lat: String, val lng: String,
)

/** A 4-digit code "sent by SMS" for a password reset or a phone change. */
internal class PendingCode(val code: String, val traineeId: Int, val callingCode: String, val phone: String, val expiresAt: Long) {
    var confirmed = false
}

/** One trainee's sitting of one exam. */
internal class ExamSitting(val startedAt: Long) {
    val answers = LinkedHashMap<Int, Int>()   // question id -> answer id, in answering order
    var lastAnswered: Int? = null
    var finished = false
}

internal class Vacation(val id: Int, val traineeId: Int, val from: LocalDate, val to: LocalDate, val reason: String)

/** A slot of an academic day's timetable, with the day it belongs to. */
internal class Slot(val day: JsonObject, val date: LocalDate, val item: JsonObject)

internal class StubState(dataFile: File) {
    val data: JsonObject = JsonParser().parse(dataFile.readText(Charsets.UTF_8)).asJsonObject
    val today: LocalDate = LocalDate.now()
    /** The schedule's last change: loading the data counts as one. */
    val scheduleChangedAt: LocalDateTime = LocalDateTime.now().withNano(0)

    val pageSize = data.int("page_size")
    val chatPageSize = data.int("chat_page_size")

    val countries = data.objs("countries")
    val specializations = data.objs("specializations").byId()
    val levels = data.objs("training_levels").byId()
    val blocks = data.objs("blocks").byId()
    val trainers = data.objs("trainers").byId()
    val schedule = data.objs("schedule").byId()
    val academicDays = data.objs("academic_days").byId()
    val lectures = data.objs("lectures").byId()
    val exams = data.objs("exams").byId()
    val evaluationQuestions = data.objs("evaluation_questions")
    val questionBank = data.objs("question_bank").byId()
    val courses = data.objs("courses").byId()
    val notifications = data.objs("notifications").sortedByDescending { it.int("id") }   // newest first
    val websites = data.objs("websites")
    val structure = data.objs("training_structure")
    val votes = data.objs("votes").byId()
    val complaintReasons = data.objs("complaint_reasons").byId()
    val pages: JsonObject = data.getAsJsonObject("pages")

    val trainees = LinkedHashMap<Int, Trainee>()
    /** api token -> trainee id; the tokens of data.json plus one more for every login */
    val tokens = HashMap<String, Int>()
    /** "reset:<code><phone>" or "change:<trainee id>" -> the code sent */
    val codes = HashMap<String, PendingCode>()
    val sms = ArrayList<String>()

    val messages = ArrayList<ChatMessage>()
    /** "<trainee id>:<room id>" -> id of the last message the trainee has seen in that room */
    val seen = HashMap<String, Int>()
    /** trainee id -> ids of the notifications already listed to them */
    val notificationsRead = HashMap<Int, MutableSet<Int>>()
    /** "<trainee id>:<exam id>" -> sitting */
    val sittings = HashMap<String, ExamSitting>()
    val vacations = ArrayList<Vacation>()
    /** "<trainee id>:<academic day id>" -> the rates sent */
    val dayRatings = HashMap<String, JsonElement>()
    // stored and only acknowledged
    val complaints = ArrayList<Map<String, Any?>>()
    val blockRatings = ArrayList<Map<String, Any?>>()
    val examRatings = ArrayList<Map<String, Any?>>()
    val contactMessages = ArrayList<Map<String, Any?>>()

    /** lecture and exam id -> where it sits in an academic day */
    val lectureSlots = HashMap<Int, Slot>()
    val examSlots = HashMap<Int, Slot>()

    init {
        val countryNames = countries.byId()
        val defaults = data.getAsJsonObject("default_settings")
        for (t in data.objs("trainees")) {
            val trainee = Trainee(t, countryNames[t.int("country_id")]?.str("name") ?: "",
                levels[t.int("training_level_id")]?.str("name") ?: "", defaults)
            trainees[trainee.id] = trainee
            t.strOrNull("api_token")?.let { tokens[it] = trainee.id }
        }
        data.getAsJsonObject("vote_answers")?.entrySet()?.forEach { trainees[it.key.toInt()]?.vote = it.value.asInt }
        for (v in data.objs("vacations")) {
            vacations += Vacation(v.int("id"), v.int("trainee_id"), day(v.int("from_day")), day(v.int("to_day")), v.str("reason"))
        }
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        for (m in data.objs("chat_messages")) {
            messages += ChatMessage(m.int("id"), m.int("room_id"), m.int("sender_id"), now.minusMinutes(m.int("minutes_ago").toLong()),
                m.str("file_type"), m.str("message"), m.str("file"), m.str("lat"), m.str("lng"))
        }
        for (d in academicDays.values) {
            for (item in d.objs("time_table")) {
                val slot = Slot(d, day(d.int("day")), item)
                when (item.str("type")) {
                    "lecture" -> lectureSlots[item.int("id")] = slot
                    "exam" -> examSlots[item.int("id")] = slot
                }
            }
        }
    }

    fun day(offset: Int): LocalDate = today.plusDays(offset.toLong())
    fun dateTime(offset: Int, time: String): String = LocalDateTime.of(day(offset), LocalTime.parse(time)).format(DATE_TIME)

    fun traineeByToken(token: String?): Trainee? = token?.let { tokens[it] }?.let { trainees[it] }
    fun traineeByPhone(callingCode: String, phone: String): Trainee? =
        trainees.values.firstOrNull { it.callingCode == normCode(callingCode) && normPhone(it.phone) == normPhone(phone) }

    /** Name and image of a chat sender or a presenter: a trainee or a trainer. */
    fun personName(id: Int): String = trainees[id]?.name ?: trainers[id]?.str("name") ?: ""
    fun personImage(id: Int): String = trainees[id]?.image ?: trainers[id]?.str("image") ?: ""

    fun unread(trainee: Trainee, room: Int): Int {
        val last = seen["${trainee.id}:$room"] ?: 0
        return messages.count { it.roomId == room && it.senderId != trainee.id && it.id > last }
    }

    fun markSeen(trainee: Trainee, room: Int) {
        messages.filter { it.roomId == room }.maxOfOrNull { it.id }?.let { seen["${trainee.id}:$room"] = it }
    }

    fun nextMessageId() = (messages.maxOfOrNull { it.id } ?: 0) + 1
}
