/*
 * Three optional strings naming a flight and a booking; each may be null.
 */
package ru.ralvodex.utair.domain.models.main.payloads

data class UpgradeToBusinessClosedPayload(
    val flightNumber: String?,
    val bookingIdentifier: String?,
    val lastName: String?
)
