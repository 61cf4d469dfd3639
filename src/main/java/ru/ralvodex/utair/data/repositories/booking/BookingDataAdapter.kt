/*
 * Declares read access to booking state: the passengers, the selected forward and return flight
 * offers, and passenger lookup by service id.
 */
package ru.ralvodex.utair.data.repositories.booking

import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger

interface BookingDataAdapter {
    fun getPassengers(): List<Passenger>
    /**
     * Either selected offer may be null.
     */
    fun getSelectedForwardOffer(): FlightOffer?
    fun getSelectedReturnOffer(): FlightOffer?
    fun getPassengerByServiceId(serviceId: String): Passenger?
}
