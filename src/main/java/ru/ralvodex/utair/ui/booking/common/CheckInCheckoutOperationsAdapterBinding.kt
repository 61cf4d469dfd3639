/*
 * Kodein factory binding that, given an order id, assembles an OrderCheckoutOperationsAdapter for
 * the CheckIn flow.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.checkin.orders.services.OrderCheckoutOperationsAdapter

object CheckInCheckoutOperationsAdapterBinding : (BindingKodein, String) -> OrderCheckoutOperationsAdapter {
    override fun invoke(kodein: BindingKodein, orderId: String): OrderCheckoutOperationsAdapter {
        // The services cache comes from a factory keyed by the order id string, so the adapter
        // works on the cache that factory yields for this orderId.
        val cache = kodein.kodein.Factory(CheckInOrderIdTypeRef(), CheckInOrderServicesCacheTypeRef()).invoke(orderId)
        val service = kodein.kodein.Instance(CheckInUtairServiceTypeRef())
        val transformer = kodein.kodein.Instance(CheckInCheckoutTransformerTypeRef())
        val profile = kodein.kodein.Instance(CheckInUserProfileTypeRef())
        // AppFlowType.CheckIn is fixed here, and OrderCheckoutOperationsAdapterBinding passes
        // Order instead.
        return OrderCheckoutOperationsAdapter(
            cache,
            service,
            AppFlowType.CheckIn,
            profile,
            transformer
        )
    }
}
