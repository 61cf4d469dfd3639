/*
 * Exception type with no message or extra fields.
 */
package ru.ralvodex.utair.ui.booking.flight_list

class FlightsTooCloseException : RuntimeException()
