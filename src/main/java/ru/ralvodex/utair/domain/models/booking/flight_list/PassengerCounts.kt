/*
 * Holds how many adults, children and infants a flight search is for.
 */
package ru.ralvodex.utair.domain.models.booking.flight_list

data class PassengerCounts(
    val adultCount: Int,
    val childrenCount: Int,
    val infantCount: Int
)
