/*
 * Holds insurance offer state: per-passenger prices with optional old price and discount,
 * passenger count, currency, checkbox state and optional document links.
 */
package ru.ralvodex.utair.ui.booking.insurance_v2.models

data class InsuranceSelectionPM(
        val title: String,
        val subtitle: String,
        val insurancePaymentSum: Float,
        val pricePerPassenger: Float,
        val oldPricePerPassenger: Float?,
        val discountPerPassenger: Float?,
        val purchasedPrice: Float?,
        val passengerCount: Int,
        val currencyCode: String,
        val isInsuranceButtonChecked: Boolean,
        val ofertaUrl: String?,
        val rulesUrl: String?
) {
    /**
     * Purchase is inferred solely from purchasedPrice being non-null.
     */
    val isInsurancePurchased: Boolean
        get() = purchasedPrice != null
}
