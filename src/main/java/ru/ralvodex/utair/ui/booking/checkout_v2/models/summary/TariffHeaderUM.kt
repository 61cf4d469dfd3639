/*
 * Heading for a tariff block: title, formatted total and the marketing fare code it belongs to.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class TariffHeaderUM(
    val title: String,
    val totalPrice: String,
    val marketingFareCode: String
)
