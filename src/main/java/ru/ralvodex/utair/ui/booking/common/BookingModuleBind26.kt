/*
 * Captures the UpgradeAnalyticsAdapter interface type as a Kodein TypeReference for type-keyed
 * lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter

internal class BookingModuleBind26 : TypeReference<UpgradeAnalyticsAdapter>()
