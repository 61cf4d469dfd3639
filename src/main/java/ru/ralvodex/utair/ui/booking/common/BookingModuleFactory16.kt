/*
 * Captures the concrete UpgradeAnalyticsAdapterImpl class as a Kodein TypeReference, distinct from
 * its interface.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.booking.upgrade.UpgradeAnalyticsAdapterImpl

internal class BookingModuleFactory16 : TypeReference<UpgradeAnalyticsAdapterImpl>()
