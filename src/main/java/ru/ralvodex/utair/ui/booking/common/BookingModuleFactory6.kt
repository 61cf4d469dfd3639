package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.services.PushServicesUpgradeAdapter

/**
 * Kodein type token for PushServicesUpgradeAdapter, the type that BookingModuleLambda12 builds.
 */
internal object BookingModuleFactory6 : TypeReference<PushServicesUpgradeAdapter>()
