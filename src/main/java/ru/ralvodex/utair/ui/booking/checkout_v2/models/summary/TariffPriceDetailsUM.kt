/*
 * One labelled price row of a tariff, with the price as formatted text and tagged with a marketing
 * fare code.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class TariffPriceDetailsUM(
    val label: String,
    val price: String,
    val marketingFareCode: String
)
