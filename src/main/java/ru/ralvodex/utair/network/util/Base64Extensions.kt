package ru.ralvodex.utair.network.util

import android.util.Base64

/**
 * Base64 of the string's UTF-8 bytes, on one line (no line breaks).
 */
fun String.toBase64(): String = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
