/*
 * Maps the booking response and optional promo-check result to the next checkout state. A changed
 * price yields a price-change prompt; otherwise it yields a success state that carries the new
 * order's identifiers.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.gojuno.koptional.Optional

import io.reactivex.functions.Function

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class OrderCreatedStateMapper(
        private val outer: PayButtonClickMapper,
        private val submitData: SubmitData)
    : Function<Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>,
        PartialState> {

    override fun apply(pair: Pair<CreateBookingResponse,
            Optional<PromoCodeCheckResponse>>): PartialState {
        val (response, optional) = pair
        // The analytics event is logged as a side effect each time a changed-price response passes
        // through, before the state is built.
        if (response.priceChanged) {
            outer.presenter.analyticsAdapter.logCheckoutPaymentPriceChangeEvent()
        }
        return if (response.priceChanged) {
            val checkResponse = optional.toNullable()
            // The promo final price wins, then the confirmed price, then 0. With no promo result
            // and 2000 confirmed, this gives 2000, matching newPrice. A result of 0 becomes a null
            // newPriceWithPromoCode.
            val realFinalPrice = checkResponse
                    ?.finalPrice
                    ?: response.confirmedPrice
                    ?: 0f
            OrderPriceChanged(
                    newPrice = response.confirmedPrice ?: 0f,
                    newPriceWithPromoCode = if (realFinalPrice > 0f) realFinalPrice else null,
                    newPromoTicketDiscountRub = checkResponse?.tickets?.discount
            )
        } else {
            // Unlike BookingResponseToSuccessMapper, this branch has no fallback to the submitted
            // order price; a null confirmed price gives 0.
            OrderCreateSuccess(
                    OrderDescriptor(
                            response.orderId!!,
                            response.rloc!!,
                            response.lastName!!),
                    totalPrice = response.confirmedPrice ?: 0f,
                    servicesPrice = response.servicesPrice ?: 0f,
                    currencyCode = submitData.currencyCode!!
            )
        }
    }
}
