/*
 * Stores the app's saved state in the given SharedPreferences: session flags, tokens, language,
 * the user as Gson JSON, display options, calendar event ids and schedule filters. Setters use
 * apply, which updates memory at once and writes to disk later.
 */
package com.fenleren.domain.gateways.preferencesGateways

import android.content.SharedPreferences
import com.fenleren.entities.models.UserModel
import com.google.gson.Gson
import java.util.UUID

class PrefManger(private val prefs: SharedPreferences) : PrefMangerImplementer {

    override fun getLandingStatus() = prefs.getBoolean("landing", false)

    override fun setLandingStatus(value: Boolean) = prefs.edit().putBoolean("landing", value).apply()

    override fun getUserLogged() = prefs.getBoolean("logged", false)

    /** A logged-in trainee is no longer a visitor. */
    override fun setUserLooged(value: Boolean) =
        prefs.edit().putBoolean("logged", value).apply { if (value) putBoolean("visitor", false) }.apply()

    override fun isInVisitorMode() = prefs.getBoolean("visitor", false)

    override fun setInVisitorMode() = prefs.edit().putBoolean("visitor", true).apply()

    /**
     * Empty string until a token is saved; the !! leans on that non-null default.
     */
    override fun getFireBaseToken(): String = prefs.getString("fireBaseToken", "")!!

    override fun setFireBaseToken(token: String) = prefs.edit().putString("fireBaseToken", token).apply()

    /**
     * The first call stores a random UUID; later calls return the stored one.
     */
    override fun getDeviceIndentifer(): String =
        prefs.getString("deviceId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("deviceId", it).apply()
        }

    override fun getSystemLanguage(): String = prefs.getString("language", "en")!!

    override fun setSystemLanguage(language: String) = prefs.edit().putString("language", language).apply()

    override fun getApiToken(): String = prefs.getString("apiToken", "")!!

    override fun saveApiToken(token: String) = prefs.edit().putString("apiToken", token).apply()

    override fun loadUserData(): UserModel? =
        prefs.getString("user", null)?.let { Gson().fromJson(it, UserModel::class.java) }

    override fun saveUserData(user: UserModel) = prefs.edit().putString("user", Gson().toJson(user)).apply()

    /**
     * Before any save this returns a fixed early time in the same yyyy-MM-dd HH:mm:ss form that
     * getCurrentDateInYYY_MM_DD writes.
     */
    override fun getLastDataBaseUpdate(): String = prefs.getString("lastUpdate", "1970-03-16 12:00:00")!!

    override fun setLastDataBaseUpdate(date: String) = prefs.edit().putString("lastUpdate", date).apply()

    override fun isDarkMode() = prefs.getBoolean("darkMode", false)

    override fun changeDarkMode(checked: Boolean) = prefs.edit().putBoolean("darkMode", checked).apply()

    override fun is24Hour() = prefs.getBoolean("24Hour", false)

    override fun change24Hour(checked: Boolean) = prefs.edit().putBoolean("24Hour", checked).apply()

    /**
     * Ids are stored as strings; a missing set counts as empty.
     */
    override fun isEventToCalendar(eventId: Int) =
        prefs.getStringSet("calendarEvents", emptySet())!!.contains(eventId.toString())

    /**
     * plus builds a new set instead of changing the returned one, which SharedPreferences forbids;
     * adding an id twice changes nothing.
     */
    override fun addEventToCalendar(eventId: Int) = prefs.edit()
        .putStringSet("calendarEvents", prefs.getStringSet("calendarEvents", emptySet())!! + eventId.toString())
        .apply()

    /**
     * Stored comma-joined: "3,7" reads back as [3, 7], and an empty string splits to one empty
     * piece that the filter drops.
     */
    override fun getFilterSpecial(): IntArray =
        prefs.getString("filterSpecial", "")!!.split(",").filter { it.isNotEmpty() }.map { it.toInt() }.toIntArray()

    override fun setFilterSpecial(value: IntArray) = prefs.edit().putString("filterSpecial", value.joinToString(",")).apply()

    /**
     * Returns -1 until a value is saved; getFilterBlock works the same way.
     */
    override fun getFilterTable() = prefs.getInt("filterTable", -1)

    override fun setFilterTable(value: Int) = prefs.edit().putInt("filterTable", value).apply()

    override fun getFilterBlock() = prefs.getInt("filterBlock", -1)

    override fun setFilterBlock(value: Int) = prefs.edit().putInt("filterBlock", value).apply()
}
