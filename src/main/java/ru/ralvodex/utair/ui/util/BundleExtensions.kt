/*
 * Builds small Bundles from one value or from a string map, and reads a required string list from
 * a Bundle.
 */
package ru.ralvodex.utair.ui.util

import android.os.Bundle

/**
 * Throws IllegalStateException when the key is missing or its value is null, instead of returning
 * null.
 */
fun Bundle.getStringArrayListOrThrow(key: String): List<String> =
    getStringArrayList(key) ?: throw IllegalStateException("expected intent extra $key => NOT FOUND")

fun bundleOfInt(key: String, value: Int): Bundle =
    Bundle(1).apply { putInt(key, value) }

fun bundleOfBoolean(key: String, value: Boolean): Bundle =
    Bundle(1).apply { putBoolean(key, value) }

fun bundleOf(values: Map<String, String>): Bundle =
    Bundle(values.size).apply {
        for ((key, value) in values) {
            putString(key, value)
        }
    }
