/*
 * Builds the success state for an order that the booking response already confirms, combining
 * fields from the response with the submitted checkout data.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class ConfirmedOrderCreateMapper(private val submitData: SubmitData) : Function<CreateBookingResponse, OrderCreateSuccess> {
    override fun apply(response: CreateBookingResponse): OrderCreateSuccess {
        // A null orderId, rloc, lastName or currencyCode throws. totalPrice falls back from
        // confirmedPrice to the submitted orderPrice and then to 0, so a null confirmedPrice with
        // an orderPrice of 1500 gives 1500.
        return OrderCreateSuccess(
            orderDescriptor = OrderDescriptor(
                orderId = response.orderId!!,
                rloc = response.rloc!!,
                lastName = response.lastName!!),
            totalPrice = response.confirmedPrice ?: submitData.orderPrice ?: 0f,
            servicesPrice = response.servicesPrice ?: 0f,
            currencyCode = submitData.currencyCode!!)
    }
}
