/*
 * Groups three miles counts and an optional status card number for checkout.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

data class CheckoutMilesInfo(
        val milesToUse: Int,
        val milesBalance: Int,
        val profileMilesBalance: Int,
        val statusCardNumber: String?
)
