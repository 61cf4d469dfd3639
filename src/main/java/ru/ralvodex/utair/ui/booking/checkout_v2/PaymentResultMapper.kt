/*
 * Maps the booking response and any promo check result into the next checkout state. A changed
 * price yields OrderPriceChanged, and an unchanged one yields OrderCreateSuccess. A check result
 * is present only when CreateBookingResponseMapper ran the check.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.gojuno.koptional.Optional
import io.reactivex.functions.Function
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class PaymentResultMapper(private val submitMapper: SubmitDataMapper, private val submitData: SubmitData)
    : Function<Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>, PartialState> {

    override fun apply(pair: Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>): PartialState {
        val (response, promoCodeCheck) = pair

        // The price-change analytics event is logged as a side effect before the state is built,
        // once for each mapped response whose price changed.
        if (response.priceChanged) {
            submitMapper.presenter.analyticsAdapter.logCheckoutPaymentPriceChangeEvent()
        }

        return when (response.priceChanged) {
            true -> {
                val promoCodeResponse = promoCodeCheck.toNullable()
                // The promo price comes from the check result, if any; the new price falls back
                // to 0 when no price was confirmed.
                val newPrice = response.confirmedPrice ?: 0f
                // When no check ran, None becomes null above, so both the discount and the promo
                // price stay null.
                val discount = promoCodeResponse?.tickets?.discount
                OrderPriceChanged(
                    newPrice = newPrice,
                    newPriceWithPromoCode = promoCodeResponse?.finalPrice,
                    newPromoTicketDiscountRub = discount)
            }
            false -> {
                // On this branch the order counts as created, so orderId, rloc, lastName and
                // currencyCode must be set. A null one throws, and SubmitDataMapper's
                // onErrorReturn turns that into an error state.
                val descriptor = OrderDescriptor(
                    orderId = response.orderId!!,
                    rloc = response.rloc!!,
                    lastName = response.lastName!!)
                val orderPrice = response.confirmedPrice ?: 0f
                val servicesPrice = response.servicesPrice ?: 0f
                val currency = submitData.currencyCode!!
                OrderCreateSuccess(
                    orderDescriptor = descriptor,
                    totalPrice = orderPrice,
                    servicesPrice = servicesPrice,
                    currencyCode = currency)
            }
        }
    }
}
