package ru.ralvodex.utair.ui.booking.checkout_v2

import kotlin.math.max
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

/**
 * Извлечение данных оплаты из текущего состояния, загруженных данных итд
 */
fun extractSubmitData(state: BookingCheckout.ViewState?): SubmitData {
  // A null state yields SubmitData with every field null.
  return SubmitData(
    orderDescriptor = state?.orderDescriptor,
    preauthorizedOrder = state?.preauthorizedOrderDescriptor,
    orderPrice = state?.orderPrice,
    servicesPrice = state?.servicesPrice,
    currencyCode = state?._priceSummary?.currencyCode,
    promoCode = state?.promoCodeInfo?.code,
    milesToUse = state?.milesApplyInfo?.milesToUse)
}

/**
 * @return итоговая цена заказа с учетом всех скидок и бонусов
 */
private fun getOrderPriceInfo(state: BookingCheckout.ViewState) = OrderPrices(
  state.orderPrice!!,
  state.milesApplyInfo?.milesToUse?.takeIf { it > 0 }?.let {
    // Miles take precedence over the promo price. When milesToUse > 0, the final price is
    // orderPrice minus the miles' rouble value, floored at 0, and promoOrderPrice is ignored. For
    // example, orderPrice 5000 with miles worth 6000 gives 0. orderPrice!! throws if it is null.
    val priceInMiles = it.convertMilesToRub()
    max(0f, state.orderPrice - priceInMiles)
  } ?: state.promoOrderPrice ?: state.orderPrice,
  state.servicesPrice,
  state.promoOrderPrice,
  state.promoTicketDiscountRub,
  state.milesApplyInfo?.milesToUse ?: 0,
  state._priceSummary.currencyCode,
  state.orderPrice - state.servicesPrice
)
