/*
 * Flags miles availability, whether miles are applied, and promo code application.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class DiscountActionsUM(
    val milesAvailable: Boolean,
    val milesApplied: Boolean,
    val promoCodeApplied: Boolean
)
