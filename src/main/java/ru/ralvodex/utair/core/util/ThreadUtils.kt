package ru.ralvodex.utair.core.util

import android.os.Looper

/**
 * Throws IllegalStateException when called on the main thread; for blocking work such as
 * synchronous database reads.
 */
fun checkBackgroundThread() {
    check(Looper.myLooper() != Looper.getMainLooper()) { "must not be called on the main thread" }
}
