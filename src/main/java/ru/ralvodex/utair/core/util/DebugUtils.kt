/*
 * Timber helpers that log an error and hand back a value without throwing.
 */
package ru.ralvodex.utair.core.util

import timber.log.Timber

fun <T> throwInDebug(throwable: Throwable, errorValue: T): T {
    Timber.e(throwable)
    return errorValue
}

fun <T> T?.alsoLogIfNull(message: String): T? {
    if (this == null) {
        Timber.e(message)
    }
    return this
}
