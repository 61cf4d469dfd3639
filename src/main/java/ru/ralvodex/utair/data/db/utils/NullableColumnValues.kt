package ru.ralvodex.utair.data.db.utils

/**
 * Stands for a null value in a text column or in a key-value map stored in one.
 */
private const val NULL_COLUMN_VALUE = "<null>"

/**
 * The value to store for this nullable string: the string itself, or a marker for null.
 */
fun String?.toNullableColumnValue(): String = this ?: NULL_COLUMN_VALUE

/**
 * The value stored under [key] by [toNullableColumnValue]; null when it is the null marker or the
 * key is missing.
 */
fun Map<String, String>.getNullableValue(key: String): String? = this[key]?.takeIf { it != NULL_COLUMN_VALUE }
