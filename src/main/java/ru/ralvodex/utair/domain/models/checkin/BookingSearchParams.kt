/*
 * Three non-null strings, compared field by field by data-class equality.
 */
package ru.ralvodex.utair.domain.models.checkin

data class BookingSearchParams(
    val flightNumber: String,
    val lastName: String,
    val bookingIdentifier: String
)
