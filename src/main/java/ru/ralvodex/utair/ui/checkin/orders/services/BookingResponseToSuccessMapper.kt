/*
 * Turns a booking-creation response into an OrderCreateSuccess state. It takes the order
 * identifiers from the response and falls back to the submitted checkout data for price and
 * currency.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class BookingResponseToSuccessMapper(
        private val submitData: SubmitData)
    : Function<CreateBookingResponse, OrderCreateSuccess> {

    /**
     * Total price prefers the confirmed price, then the submitted order price, then 0: a null
     * confirmed price with 1500 submitted gives 1500. Each !! throws if that field is null.
     */
    override fun apply(response: CreateBookingResponse) =
            OrderCreateSuccess(
                    OrderDescriptor(
                            response.orderId!!,
                            response.rloc!!,
                            response.lastName!!),
                    totalPrice = response.confirmedPrice ?: submitData.orderPrice ?: 0f,
                    servicesPrice = response.servicesPrice ?: 0f,
                    currencyCode = submitData.currencyCode!!
            )
}
