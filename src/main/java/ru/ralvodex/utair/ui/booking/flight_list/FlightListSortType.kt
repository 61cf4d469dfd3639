/*
 * Two orderings available for the flight list.
 */
package ru.ralvodex.utair.ui.booking.flight_list

enum class FlightListSortType {
    ByTime, ByPrice
}
