/*
 * Typed event with payload; payloadClass is a transient JVM field, so serialisers honouring
 * transient skip it.
 */
package ru.ralvodex.utair.network.socket

data class WebSocketEventNM<out T>(
    val type: WebSocketEventTypeNM,
    val payload: T,
    @Transient val payloadClass: Class<@UnsafeVariance T>
)
