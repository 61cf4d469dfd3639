/*
 * Kodein factory binding that, given an order id, assembles an OrderCheckoutOperationsAdapter for
 * the Order flow.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.checkin.orders.services.OrderCheckoutOperationsAdapter

object OrderCheckoutOperationsAdapterBinding : (BindingKodein, String) -> OrderCheckoutOperationsAdapter {
    override fun invoke(kodein: BindingKodein, orderId: String): OrderCheckoutOperationsAdapter {
        // The order id keys a factory, so the adapter receives the services cache that this
        // factory yields for this orderId.
        val cache = kodein.kodein.Factory(OrderIdTypeRef(), OrderServicesCacheTypeRef()).invoke(orderId)
        val service = kodein.kodein.Instance(OrderUtairServiceTypeRef())
        val transformer = kodein.kodein.Instance(OrderCheckoutTransformerTypeRef())
        val profile = kodein.kodein.Instance(OrderUserProfileTypeRef())
        // AppFlowType.Order is fixed here. The argument order follows the adapter constructor.
        return OrderCheckoutOperationsAdapter(
            cache,
            service,
            AppFlowType.Order,
            profile,
            transformer
        )
    }
}
