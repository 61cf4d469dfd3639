/*
 * Narrows a stream of (type, value) event pairs to one type and unwraps the value, dropping pairs
 * of every other type.
 */
package ru.ralvodex.utair.ui.util

import io.reactivex.Observable
import kotlin.Pair

fun <EvType, EvValue> Observable<Pair<EvType, EvValue>>.filterEvents(type: EvType): Observable<EvValue> {
    return filter { (eventType, _) -> eventType == type }
            .map<EvValue> { (_, value) -> value }
}

/**
 * The cast to EvValue is erased at runtime, so a wrong type fails only where the value is used.
 */
@Suppress("UNCHECKED_CAST")
fun <EvValue> Observable<Pair<Int, Any>>.filterEvents(type: Int): Observable<EvValue> {
    return filter { (eventType, _) -> eventType == type }
            .map { (_, value) -> value as EvValue }
}
