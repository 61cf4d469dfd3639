/*
 * Adapts per-order service data held in a cache that the factory returns for each order id. Saving
 * the initial seat selection rewrites only the two initial seat maps of the cached
 * OrderServicesData and leaves its other fields as they were. Reading returns the flow result
 * stored in that same cached data.
 */
package ru.ralvodex.utair.ui.models.services

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataAdapter
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

class DefaultOrderServiceDataAdapter(
    private val servicesDataCacheFactory: (String) -> RxDataCache<OrderServicesData>
) : OrderServiceDataAdapter {

    override fun saveSeatInitialSelection(
        orderId: String,
        selectedPaidSeats: Map<String, Map<String, SeatPosition>>,
        purchasedSeats: Map<String, Map<String, SeatPosition>>
    ) {
        // The cache is looked up again on every call by order id, so this adapter keeps no state
        // of its own.
        servicesDataCacheFactory(orderId).update {
            it.copy(
                seatInitialSelectionState = selectedPaidSeats,
                seatInitialPurchasedState = purchasedSeats
            )
        }
    }

    /**
     * Yields null whenever the cached data holds no flow result.
     */
    override fun getServiceFlowResult(orderId: String): ServiceFlowResult? {
        return servicesDataCacheFactory(orderId).get().serviceFlowResult
    }
}
