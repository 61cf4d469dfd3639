/*
 * Captures the UpgradeFlowName type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName

internal class BookingModuleFactory15 : TypeReference<UpgradeFlowName>()
