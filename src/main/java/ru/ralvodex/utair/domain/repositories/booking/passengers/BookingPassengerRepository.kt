/*
 * Declares synchronous access to booking passengers: the full list, or a nullable lookup by
 * service id.
 */
package ru.ralvodex.utair.domain.repositories.booking.passengers

import ru.ralvodex.utair.domain.models.booking.passenger.Passenger

interface BookingPassengerRepository {
	fun getPassengers(): List<Passenger>
	fun getPassengerByServiceId(passengerServiceId: String): Passenger?
}
