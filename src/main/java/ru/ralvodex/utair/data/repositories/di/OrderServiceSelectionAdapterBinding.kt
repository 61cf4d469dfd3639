/*
 * Provider function that builds an OrderServiceSelectionAdapter for a given order id. The id is
 * passed to a String-keyed Kodein factory to get an RxDataCache<OrderServicesData> for that order,
 * while UtairService and OrderRepository are plain by-type lookups that take no argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.services.OrderServiceSelectionAdapter
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

internal object OrderServiceSelectionAdapterBinding : (BindingKodein, String) -> OrderServiceSelectionAdapter {
    override fun invoke(
            kodein: BindingKodein,
            orderId: String
    ): OrderServiceSelectionAdapter {
        // The per-order cache is resolved before the other dependencies
        val orderServicesDataCache = kodein.factory<String, RxDataCache<OrderServicesData>>().invoke(orderId)
        // Each invoke constructs a new adapter, but whether two calls with the same orderId share
        // one cache depends on how the factory binding for that key is declared.
        return OrderServiceSelectionAdapter(
                utairService = kodein.instance(),
                dataCache = orderServicesDataCache,
                orderRepository = kodein.instance()
        )
    }
}
