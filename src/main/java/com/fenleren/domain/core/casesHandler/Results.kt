/*
 * Outcome of a server call; Error extends Results<Nothing>, so with out T it fits wherever any
 * Results<T> is expected.
 */
package com.fenleren.domain.core.casesHandler

sealed class Results<out T> {
    class Success<out T>(val value: T, val message: String?) : Results<T>()
    class Error(val reason: FailureReason, val message: String?) : Results<Nothing>()

    enum class FailureReason {
        USER_SIDE, SERVER_SIDE, OFFLINE, UNKNOWN_REASON, UNAUTHORIZED
    }
}
