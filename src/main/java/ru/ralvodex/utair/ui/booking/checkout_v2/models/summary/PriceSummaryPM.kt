/*
 * Holds raw Float prices for checkout, unlike the other summary models, which carry preformatted
 * strings.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class PriceSummaryPM(
    val totalPrice: Float = 0f,
    val changedTotalPrice: Float? = null,
    val currencyCode: String = "РУБ",
    val insurancePrice: Float? = null
) {
    val finalPrice: Float
        get() = changedTotalPrice ?: totalPrice

    /**
     * Insurance is excluded and the changed total is ignored: a total of 5000 with 300 insurance
     * gives 4700, and null insurance counts as zero.
     */
    val availablePriceToPayMiles: Float get() = totalPrice - (insurancePrice ?: 0f)
}
