/*
 * Implements the check-in order service data repository by passing each call to the injected
 * OrderServiceDataAdapter with the same arguments and returning its results unchanged, so nothing
 * is cached or transformed here.
 */
package ru.ralvodex.utair.data.repositories.checkin

import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.repositories.checkin.OrderServiceDataRepository

class OrderServiceDataRepositoryImpl(
        private val orderServiceDataAdapter: OrderServiceDataAdapter
) : OrderServiceDataRepository {

    override fun saveSeatInitialSelection(orderId: String, selectedPaidSeats: Map<String, Map<String, SeatPosition>>, purchasedSeats: Map<String, Map<String, SeatPosition>>) {
        orderServiceDataAdapter.saveSeatInitialSelection(orderId, selectedPaidSeats, purchasedSeats)
    }

    /**
     * The nullable result from the adapter is passed through as is, so callers must handle null
     * themselves.
     */
    override fun getServiceFlowResult(orderId: String): ServiceFlowResult? =
            orderServiceDataAdapter.getServiceFlowResult(orderId)
}
