/*
 * Sealed set of three remote-config messages, so a when over it is exhaustive; each has a key and
 * version, and only Emergency carries no type.
 */
package ru.ralvodex.utair.domain.models.remoteconfig

sealed class RemoteConfigMessage {
    data class Emergency(
        val key: String,
        val version: Int,
        val title: String,
        val description: String
    ) : RemoteConfigMessage()

    data class Update(
        val key: String,
        val version: Int,
        val type: RemoteConfigMessageType,
        val title: String,
        val description: String
    ) : RemoteConfigMessage()

    data class BookingPaymentMode(
        val key: String,
        val version: Int,
        val type: RemoteConfigMessageType
    ) : RemoteConfigMessage()
}
