/*
 * Immutable layover record whose port and city codes and names are all nullable strings.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class LayoverSM(
    val id: Int,
    val flightId: String?,
    val duration: Long,
    val layoverPortCode: String?,
    val layoverPortName: String?,
    val layoverCityCode: String?,
    val layoverCityName: String?
)
