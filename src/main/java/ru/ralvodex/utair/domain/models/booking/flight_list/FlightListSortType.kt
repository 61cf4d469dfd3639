/*
 * Defines the two ways a flight list can be ordered: by time or by price.
 */
package ru.ralvodex.utair.domain.models.booking.flight_list

enum class FlightListSortType {
    ByTime, ByPrice
}
