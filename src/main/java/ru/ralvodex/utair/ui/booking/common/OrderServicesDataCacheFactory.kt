package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

/**
 * Each call builds a new in-memory cache for the given order id. Nothing is shared between calls.
 */
internal object OrderServicesDataCacheFactory
    : (BindingKodein, String) -> MemoryDataCache<OrderServicesData> {

    override fun invoke(kodein: BindingKodein, orderId: String): MemoryDataCache<OrderServicesData> {
        // Starts with services data holding only the order id, all other fields at their defaults
        return MemoryDataCache(OrderServicesData(orderId))
    }
}
