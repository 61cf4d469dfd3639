/*
 * Holds a formatted layover duration with its airport and city.
 */
package ru.ralvodex.utair.ui.booking.flight_list.items

/**
 * Private port name and city code still count in equals.
 */
data class LayoversItem(
    val formattedDuration: String,
    val layoverPortCode: String,
    private val layoverPortName: String,
    private val layoverCityCode: String,
    val layoverCityName: String
)
