package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.models.common.ServicesUpgradeAdapterParams

/**
 * Kodein type token that captures ServicesUpgradeAdapterParams, so Kodein can bind or look up that
 * type.
 */
internal object BookingModuleFactory7 : TypeReference<ServicesUpgradeAdapterParams>()
