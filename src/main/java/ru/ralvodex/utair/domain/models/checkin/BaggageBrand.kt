/*
 * Nullable tariff and baggage texts; the private fare code still affects equality.
 */
package ru.ralvodex.utair.domain.models.checkin

data class BaggageBrand(
    val tariffName: String?,
    val baggageDescription: String?,
    val baggageSize: String?,
    private val marketingFareCode: String?
)
