/*
 * Promo code input: the code currently entered plus an optional code read from the clipboard.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

data class PromoCodeAddData(
    val currentPromoCode: String,
    val promoCodeFromClipboard: String?
)
