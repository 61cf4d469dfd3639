/*
 * Holds one flight segment's display data; the flight number and vehicle name may be absent.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class SegmentSummaryUM(
    val destination: String,
    val flightNumber: String?,
    val flightDuration: Long,
    val vehicleName: String?
)
