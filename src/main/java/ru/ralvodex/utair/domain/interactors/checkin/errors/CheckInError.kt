/*
 * Runtime exception for check-in failures, with a message and an optional cause.
 */
package ru.ralvodex.utair.domain.interactors.checkin.errors

class CheckInError(message: String, cause: Throwable? = null) : RuntimeException(message, cause) {
}
