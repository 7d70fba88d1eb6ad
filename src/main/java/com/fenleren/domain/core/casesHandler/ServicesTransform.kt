/*
 * Turns a blocking Retrofit call that returns a Calling envelope into a Results value, reading the
 * server's message from the JSON error body when the call fails.
 */
package com.fenleren.domain.core.casesHandler

import com.fenleren.entities.base.Calling
import com.google.gson.Gson
import retrofit2.Call
import java.io.IOException

object ServicesTransform {

    /**
     * Runs the call on the calling thread and maps its answer: no network is OFFLINE, 401
     * UNAUTHORIZED, another 4xx USER_SIDE with the server's message, 5xx SERVER_SIDE.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> transform(call: Call<Calling<T>>): Results<T> {
        return try {
            val response = call.execute()
            val body = response.body()
            // A 2xx reply with no body falls through, matches no branch below and becomes
            // UNKNOWN_REASON; the cast is unchecked, so null data passes as T.
            if (response.isSuccessful && body != null) return Results.Success(body.data as T, body.message)
            val code = response.code()
            val reason = when {
                code == 401 -> Results.FailureReason.UNAUTHORIZED
                code in 400..499 -> Results.FailureReason.USER_SIDE
                code >= 500 -> Results.FailureReason.SERVER_SIDE
                else -> return Results.Error(Results.FailureReason.UNKNOWN_REASON, null)
            }
            Results.Error(reason, errorMessage(response.errorBody()?.string()))
        } catch (e: IOException) {
            Results.Error(Results.FailureReason.OFFLINE, e.message)
        } catch (e: RuntimeException) {
            Results.Error(Results.FailureReason.UNKNOWN_REASON, e.message)
        }
    }

    /**
     * Null or unparseable JSON yields null rather than an exception.
     */
    private fun errorMessage(json: String?): String? =
        try {
            Gson().fromJson(json, Calling::class.java)?.message
        } catch (e: RuntimeException) {
            null
        }
}
