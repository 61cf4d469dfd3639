package ru.ralvodex.utair.ui.booking.checkout_v2.models

import ru.ralvodex.utair.domain.models.main.DisplayableData

/**
 * Internal checkout flow order summary entity.
 * All displayable data should be wrapped in [ru.ralvodex.utair.domain.models.main.DisplayableData].
 * If some view needs only a part of this class data, it should create its own class.
 * Attributes:
 *   totalPrice: original order full price
 *   changedTotalPrice: changed price, that the server has returned. Null if it is equal to the total one.
 *   currencyCode: code of the current order currency
 */
data class OrderSummary(
        val totalPrice: Float = 0f,
        val changedTotalPrice: Float? = null,
        val additionalServicesPrice: Float? = null,
        val additionalServicesOldPrice: Float? = null,
        val currencyCode: String = "РУБ",
        val insurancePrice: Float? = null,
        val checkoutDetails: DisplayableData<CheckoutDetails>? = null,
        val expandedFlights: Set<CheckoutDetails.DirectionFlight> = emptySet(),
        val hasStandByTariff: Boolean = false
) {
    /**
     * A server-changed price wins when present, e.g. total 12000 and changed 12500 give 12500.
     */
    val finalPrice: Float get() = changedTotalPrice ?: totalPrice
    /**
     * Insurance is excluded from the miles-payable amount, based on totalPrice rather than
     * finalPrice: 10000 with 800 insurance gives 9200.
     */
    val availablePriceToPayMiles: Float get() = totalPrice - (insurancePrice ?: 0f)
}
