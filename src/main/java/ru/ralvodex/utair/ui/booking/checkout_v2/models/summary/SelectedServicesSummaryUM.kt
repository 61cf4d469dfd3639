/*
 * Describes one selected service as preformatted label and price text, tagged with its domain
 * service type and an optional rfisc value.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

import ru.ralvodex.utair.domain.models.services.ServicesSelection

data class SelectedServicesSummaryUM(
    val label: String,
    val price: String,
    val rfisc: String?,
    val serviceType: ServicesSelection.ServiceType
)
