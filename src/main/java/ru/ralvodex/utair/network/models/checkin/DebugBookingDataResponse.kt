/*
 * Holds a nullable list of DebugBookingDataNM records in broni.
 */
package ru.ralvodex.utair.network.models.checkin

data class DebugBookingDataResponse(
    val broni: List<DebugBookingDataNM>? = null
)
