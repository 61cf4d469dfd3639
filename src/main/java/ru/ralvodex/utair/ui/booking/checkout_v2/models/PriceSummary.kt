/*
 * Per-person booking prices and the number of persons; the per-person total stays private.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

data class PriceSummary(
    val personCount: Int,
    private val totalPricePerPerson: Float,
    val tariffPricePerPerson: Float,
    val feePricePerPerson: Float
)
