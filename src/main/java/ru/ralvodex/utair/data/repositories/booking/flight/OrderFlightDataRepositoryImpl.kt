/*
 * Looks up a segment of a stored order by its index among that order's persisted segments and maps
 * it to the booking domain model.
 */
package ru.ralvodex.utair.data.repositories.booking.flight

import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.mappers.orders.toBookingDomainModel
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository

class OrderFlightDataRepositoryImpl(
    private val orderId: String,
    private val orderPersistence: OrderPersistence
) : BookingFlightDataRepository {

    override fun getSegmentByListIndex(listIndex: Int): Segment? {
        // getOrNull turns an index past the end, or a negative one, into null instead of throwing.
        val segmentSM = orderPersistence.selectOrderSegments(orderId).getOrNull(listIndex)
        return segmentSM?.toBookingDomainModel()
    }
}
