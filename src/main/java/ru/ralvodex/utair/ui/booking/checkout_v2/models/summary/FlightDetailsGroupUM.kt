package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

/**
 * Совокупная информация вылета или прилета
 */
data class FlightDetailsGroupUM(
    val segments: List<SegmentSummaryUM>,
    val layover: List<Long>,
    val tariff: TariffSummaryUM?,
    val services: ServicesSummaryUM?
)
