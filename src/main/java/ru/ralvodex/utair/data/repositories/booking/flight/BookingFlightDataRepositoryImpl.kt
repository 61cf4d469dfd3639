/*
 * Looks up a flight segment by its position in one list made of the selected outbound offer's
 * segments followed by the selected return offer's segments.
 */
package ru.ralvodex.utair.data.repositories.booking.flight

import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository

class BookingFlightDataRepositoryImpl(
    private val bookingDataAdapter: BookingDataAdapter
) : BookingFlightDataRepository {

    override fun getSegmentByListIndex(listIndex: Int): Segment? {
        val forwardFlight = bookingDataAdapter.getSelectedForwardOffer() ?: throw IllegalStateException("expected forward offer to be initialized")
        val backFlight = bookingDataAdapter.getSelectedReturnOffer()
        // With 2 outbound and 1 return segment, index 2 gives the return segment, while index 3 or
        // a negative index gives null.
        return (forwardFlight.flight.segments + (backFlight?.flight?.segments ?: emptyList())).getOrNull(listIndex)
    }
}
