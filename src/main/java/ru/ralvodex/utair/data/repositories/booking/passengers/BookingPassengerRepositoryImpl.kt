/*
 * Implements the booking passenger repository by handing both calls unchanged to a
 * BookingDataAdapter, so the full passenger list and the lookup by service applicability id
 * reflect whatever booking data that adapter holds.
 */
package ru.ralvodex.utair.data.repositories.booking.passengers

import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository

class BookingPassengerRepositoryImpl(private val bookingDataAdapter: BookingDataAdapter) : BookingPassengerRepository {

    override fun getPassengers(): List<Passenger> {
        return bookingDataAdapter.getPassengers()
    }

    override fun getPassengerByServiceId(serviceApplicabilityId: String): Passenger? {
        return bookingDataAdapter.getPassengerByServiceId(serviceApplicabilityId)
    }

}
