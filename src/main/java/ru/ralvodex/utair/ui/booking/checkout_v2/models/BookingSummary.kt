/*
 * An immutable price summary whose fields all have defaults, so an empty instance can be built;
 * the currency code defaults to a fixed string.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

data class BookingSummary(
    val totalPrice: Float = 0F,
    val changedTotalPrice: Float? = null,
    val feesTotalPrice: Float? = null,
    val tariffTotalPrice: Float? = null,
    val additionalServicesPrice: Float? = null,
    val currencyCode: String = "РУБ",
    val insurancePrice: Float? = null,
    val flights: List<FlightSummary> = emptyList(),
    val priceChanged: Boolean = false
) {

    /**
     * Prefers changedTotalPrice when it is non-null, otherwise totalPrice; for example, total 100
     * and changed 120 give 120, while changed null gives 100.
     */
    val finalPrice: Float
        get() = changedTotalPrice ?: totalPrice
}
