/*
 * Displayable form of a tariff option: the TariffInfo fields plus selection state, a
 * maxFareOptions count, prebuilt TariffServiceItem rows and a showPrice flag.
 */
package ru.ralvodex.utair.ui.booking.tariff.models

import ru.ralvodex.utair.domain.models.booking.flight.TariffServiceInfo
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.items.TariffServiceItem

/**
 * Services appear twice, as raw TariffServiceInfo and as TariffServiceItem rows, and nothing here
 * keeps the two lists in step; positional construction must also place isSelected before
 * currencyCode, unlike the order in TariffInfo.
 */
data class TariffInfoItem(
    val categoryCode: String,
    val marketingFareCode: String,
    val name: String,
    val subtitle: String?,
    val price: Float,
    val isRecommended: Boolean,
    val services: List<TariffServiceInfo>,
    val isDisabled: Boolean,
    val disableReasonDescription: String?,
    val isSelected: Boolean,
    val currencyCode: String,
    val maxFareOptions: Int,
    val tariffServiceItems: List<TariffServiceItem>,
    val showPrice: Boolean
) : DisplayableItem
