/*
 * Serves the same passenger repository contract for one stored order: every query is scoped to the
 * orderId fixed at construction, reads from OrderPersistence and maps each stored passenger to the
 * booking domain model.
 */
package ru.ralvodex.utair.data.repositories.booking.passengers

import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.mappers.orders.toBookingDomainModel
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository

class OrderPassengerRepositoryImpl(
    private val orderId: String,
    private val orderPersistence: OrderPersistence
) : BookingPassengerRepository {

    override fun getPassengers(): List<Passenger> {
        // An order that is not found gives an empty list, never null.
        return orderPersistence.selectOrderById(orderId)?.passengers?.map { it.toBookingDomainModel() }.orEmpty()
    }

    override fun getPassengerByServiceId(serviceApplicabilityId: String): Passenger? {
        return orderPersistence.selectPassengerById(orderId, serviceApplicabilityId)?.toBookingDomainModel()
    }
}
