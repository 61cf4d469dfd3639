/*
 * Declares a nullable lookup of a booking Segment by its list index.
 */
package ru.ralvodex.utair.domain.repositories.booking.flights

import ru.ralvodex.utair.domain.models.booking.flight.Segment

interface BookingFlightDataRepository {
	fun getSegmentByListIndex(index: Int): Segment?
}
