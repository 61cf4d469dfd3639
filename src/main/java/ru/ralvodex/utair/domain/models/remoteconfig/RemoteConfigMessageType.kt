/*
 * Four tags held in the type field of Update and BookingPaymentMode.
 */
package ru.ralvodex.utair.domain.models.remoteconfig

enum class RemoteConfigMessageType {
    SoftUpdate,
    ForceUpdate,
    AsyncBooking,
    SyncBooking
}
