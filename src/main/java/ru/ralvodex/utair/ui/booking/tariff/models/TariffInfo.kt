/*
 * Plain tariff option data, with the price as a Float beside a separate currency code; it does not
 * implement DisplayableItem.
 */
package ru.ralvodex.utair.ui.booking.tariff.models

import ru.ralvodex.utair.domain.models.booking.flight.TariffServiceInfo

/**
 * TariffInfoItem repeats all ten fields and adds four more.
 */
data class TariffInfo(
    val categoryCode: String,
    val marketingFareCode: String,
    val name: String,
    val subtitle: String?,
    val price: Float,
    val isRecommended: Boolean,
    val services: List<TariffServiceInfo>,
    val isDisabled: Boolean,
    val disableReasonDescription: String?,
    val currencyCode: String
)
