/*
 * Holds a BookingStatusDescriptionNM in data, which defaults to null.
 */
package ru.ralvodex.utair.network.models.asyncbooking

data class BookingStatusWebSocketEventNM(
    val data: BookingStatusDescriptionNM? = null
)
