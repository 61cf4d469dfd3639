/*
 * Flat record of booking fields where only orderType is required; every other field, including
 * each list, may be null and takes part in equals.
 */
package ru.ralvodex.utair.domain.models.checkin

data class DebugBookingFields(
    val orderType: String,
    val rloc: String?,
    val lastName: String?,
    val flightNumbers: List<String>?,
    val segmentCount: Int?,
    val owrt: String?,
    val paxCount: Int?,
    val departurePoint: String?,
    val arrivalPoint: String?,
    val services: List<String>?,
    val routes: List<String>?,
    val firstSegmentDepartureUtc: String?,
    val mfCodes: List<String>?,
    val passTypes: List<String>?
)
