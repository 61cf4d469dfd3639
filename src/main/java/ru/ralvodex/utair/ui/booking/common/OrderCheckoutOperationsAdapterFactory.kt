/*
 * Builds an OrderCheckoutOperationsAdapter for one order: the caller passes the order id, which
 * keys a String-argument Kodein factory that yields that order's RxDataCache, while the service,
 * transformer and user profile come from plain instance bindings.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.ui.checkin.orders.services.OrderCheckoutOperationsAdapter

internal object OrderCheckoutOperationsAdapterFactory : (BindingKodein, String) -> OrderCheckoutOperationsAdapter {
    override fun invoke(kodein: BindingKodein, orderId: String): OrderCheckoutOperationsAdapter {
        // Named arguments keep the mapping explicit, and the flow type is fixed to BoardingPass
        // whatever order id is given, so every adapter built here reports that flow.
        return OrderCheckoutOperationsAdapter(
            // the cache is bound per order id
            dataCache = kodein.factory<String, RxDataCache<OrderServicesData>>()(orderId),
            utairService = kodein.instance(),
            appFlowType = AppFlowType.BoardingPass,
            checkoutDetailsTransformer = kodein.instance(),
            userProfile = kodein.instance()
        )
    }
}
