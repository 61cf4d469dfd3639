/*
 * Immutable display row for one tariff service, usable wherever a DisplayableItem is expected;
 * only price and value may be null.
 */
package ru.ralvodex.utair.ui.booking.tariff.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.models.tariffs.TariffThemeUM

/**
 * The generated equals compares all eleven fields, so items that differ only in isSelected are
 * unequal.
 */
data class TariffServiceItem(
    val code: String,
    val fullName: String,
    val price: String?,
    val name: String,
    val value: String?,
    val isEnabledForPayment: Boolean,
    val isIncludedInTariff: Boolean,
    val showForCollapsed: Boolean,
    val marketingFareCode: String,
    val theme: TariffThemeUM,
    val isSelected: Boolean) : DisplayableItem
