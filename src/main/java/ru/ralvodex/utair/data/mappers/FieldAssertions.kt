/*
 * Null checks for mapped fields that throw DataMappingException naming the missing field.
 */
package ru.ralvodex.utair.data.mappers

fun <T: Any> T?.requireField(name: String): T =
    this ?: (throw DataMappingException("required field $name is missing!"))

/**
 * Both functions would compile to the same JVM signature without a distinct JvmName.
 */
@JvmName("requireFieldOf")
fun <T: Any> requireField(value: T?, name: String): T = value.requireField(name)
