/*
 * Declares access to a service-flow result stored by order id, and a way to save both the selected
 * and the initial seat maps for an order.
 */
package ru.ralvodex.utair.data.repositories.checkin

import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition

interface OrderServiceDataAdapter {

    fun getServiceFlowResult(
        orderId: String
    ): ServiceFlowResult?

    fun saveSeatInitialSelection(
        orderId: String,
        selectedSeats: Map<String, Map<String, SeatPosition>>,
        initialSeats: Map<String, Map<String, SeatPosition>>
    )
}
