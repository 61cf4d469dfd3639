/*
 * Keeps the service-selection data for an order in a shared RxDataCache of OrderServicesData and
 * exposes it through the ServiceSelectionStateAdapter interface. initialize hands that same cache,
 * the network service, the order repository and the flow type to OrderServicesDataInitializer and
 * returns its operation. Getters read the cache's current snapshot with get(). Setters rewrite one
 * field through update and a data-class copy. selectionStateChanges turns the cache's change
 * stream into a stream of selection states.
 */
package ru.ralvodex.utair.data.repositories.services

import io.reactivex.Observable
import io.reactivex.Single

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.network.services.UtairService

/**
 * Адаптер для работы с состоянием выбора услуг в рамках заказа
 */
class OrderServiceSelectionAdapter(
    private val utairService: UtairService,
    private val dataCache: RxDataCache<OrderServicesData>,
    private val orderRepository: OrderRepository
) : ServiceSelectionStateAdapter {

    /**
     * Each call builds a new initializer that shares this adapter's cache, so the Boolean result
     * comes from that helper and not from this class.
     */
    override fun initialize(appFlowType: AppFlowType): Single<Boolean> {
        return OrderServicesDataInitializer(
                utairService,
                dataCache,
                orderRepository,
                appFlowType
        ).createOperation()
    }

    override fun getSelectionState(): ServicesSelectionState {
        return dataCache.get().servicesSelectionState
    }

    /**
     * copy replaces only the selection state and keeps the other cached fields, such as prices and
     * passenger services.
     */
    override fun saveSelectionState(state: ServicesSelectionState) {
        dataCache.update { it.copy(servicesSelectionState = state) }
    }

    override fun getUpgrades(): List<Upgrade>? {
        return dataCache.get().upgrades
    }

    /**
     * No distinct filter is applied, so every change the cache reports emits the selection state,
     * even when only a price field changed.
     */
    override fun selectionStateChanges(): Observable<ServicesSelectionState> {
        return dataCache.changes()
                .map(OrderServicesData::servicesSelectionState)
    }

    override fun getCheckInSeatSelectionState(): Map<String, Map<String, SeatPosition>> {
        return dataCache.get().seatInitialSelectionState
    }

    override fun getCheckInSeatPurchasedState(): Map<String, Map<String, SeatPosition>> {
        return dataCache.get().seatInitialPurchasedState
    }

    override fun getPassengerServices(): List<PassengerServiceInfo> {
        return dataCache.get().passengerServices
    }

    override fun savePassengerServices(services: List<PassengerServiceInfo>) {
        dataCache.update { it.copy(passengerServices = services) }
    }

    override fun getServiceSeatNumber(
            segmentId: String,
            passengerServiceId: String,
            serviceId: String
    ): String? {
        // seatSelection is keyed by segment id. The result is null when the segment is missing or
        // no entry matches both ids. When several entries match, the first one wins.
        return dataCache.get()
                .servicesSelectionState
                .seatSelection[segmentId]
                ?.firstOrNull { it.passengerServiceId == passengerServiceId && it.seatServiceId == serviceId }
                ?.seatNumber
    }

    override fun setTotalServicesPrice(price: Float) {
        dataCache.update { it.copy(totalServicesPrice = price) }
    }

    override fun setInsuranceServicePrice(price: Float) {
        dataCache.update { it.copy(insuranceServicePrice = price) }
    }

    override fun setServiceFlowResultState(result: ServiceFlowResult?) {
        dataCache.update { it.copy(serviceFlowResult = result) }
    }

    override fun getServiceFlowResultState(): ServiceFlowResult? {
        return dataCache.get().serviceFlowResult
    }
}
