/*
 * Derives checkout data from an OrderServicesCheckout view state. extractSubmitData copies the
 * fields that order submission needs, and getOrderPriceInfo works out the prices to display. Miles
 * take precedence over a promo price.
 */
@file:JvmName("OrderServicesCheckoutPresenterKt")

package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.ui.booking.checkout_v2.convertMilesToRub
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

/**
 * A null state gives SubmitData with every field null instead of failing.
 */
fun extractSubmitData(state: OrderServicesCheckout.ViewState?): SubmitData = SubmitData(
    orderDescriptor = state?.orderDescriptor,
    preauthorizedOrderDescriptor = state?.preauthorizedOrderDescriptor,
    orderPrice = state?.orderPrice,
    servicesPrice = state?.servicesPrice,
    currencyCode = state?.summary?.currencyCode,
    promoCode = state?.promoCodeInfo?.code,
    milesToUse = state?.milesApplyInfo?.milesToUse
)

internal fun getOrderPriceInfo(state: OrderServicesCheckout.ViewState): OrderPrices {
    val milesToUse: Int = state.milesApplyInfo?.milesToUse ?: 0
    // orderPrice must be set before this is called, or the !! throws a NullPointerException.
    val baseOrderPriceRub: Float = state.orderPrice!!
    // Order price minus services price, passed on as ticketPrice; for example, 5000 and 1200 give
    // 3800.
    val baseServicesPriceRub: Float = (baseOrderPriceRub - state.servicesPrice).toFloat()
    val totalPrice: Float = when {
        milesToUse > 0 -> {
            val milesUsedRub: Float = convertMilesToRub(milesToUse).toFloat()
            // Clamped, so miles worth more than the order give a total of 0 and never a negative
            // one.
            maxOf(0f, baseOrderPriceRub - milesUsedRub)
        }
        state.promoOrderPrice != null -> state.promoOrderPrice!!
        else -> baseOrderPriceRub
    }
    return OrderPrices(
        orderPrice = baseOrderPriceRub,
        orderPriceWithDiscount = totalPrice,
        servicesPrice = state.servicesPrice,
        promoOrderPrice = state.promoOrderPrice,
        promoCodeTicketDiscountPrice = state.promoTicketDiscountRub,
        milesToUse = milesToUse,
        currency = state.summary.currencyCode,
        ticketPrice = baseServicesPriceRub
    )
}
