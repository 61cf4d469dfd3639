/*
 * Flat summary of one flight segment: identifiers, airport codes, optional vehicle name, duration
 * and direction.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

import ru.ralvodex.utair.domain.models.common.Direction

data class SegmentSummary(
    val segmentId: String,
    val segmentFlightNumberFull: String,
    val segmentFlightDepartureCode: String,
    val segmentFlightArrivalCode: String,
    val vehicleName: String?,
    val duration: Long,
    val direction: Direction
)
