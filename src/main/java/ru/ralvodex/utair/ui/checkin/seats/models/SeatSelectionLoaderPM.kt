/*
 * Immutable holder of route city names, a tab index and flight numbers, all non-null.
 */
package ru.ralvodex.utair.ui.checkin.seats.models

data class SeatSelectionLoaderPM(
    val departureCityName: String,
    val arrivalCityName: String,
    val selectedTabIndex: Int,
    val flightNumbers: List<String>
)
