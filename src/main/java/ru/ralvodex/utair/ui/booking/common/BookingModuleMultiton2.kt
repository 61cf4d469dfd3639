package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

/**
 * Kodein type token for a MemoryDataCache holding OrderServicesData, which keeps the generic
 * argument for Kodein lookups.
 */
internal object BookingModuleMultiton2 : TypeReference<MemoryDataCache<OrderServicesData>>()
