/*
 * Groups the selected-service rows with their combined price, which is already formatted as text.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class ServicesSummaryUM(
    val servicesTotalPrice: String,
    val selectedServices: List<SelectedServicesSummaryUM>
)
