/*
 * Declares shared state for the services selection flow. It is initialized for a flow type, then
 * holds prices, the selection state, the flow result, seat maps and passenger services, and emits
 * selection changes to observers.
 */
package ru.ralvodex.utair.domain.repositories.services

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState

interface ServiceSelectionStateAdapter {
    fun initialize(flowType: AppFlowType): Single<Boolean>

    fun selectionStateChanges(): Observable<ServicesSelectionState>
    fun setTotalServicesPrice(price: Float)
    fun setInsuranceServicePrice(price: Float)

    /**
     * The result is nullable, so null can be stored here and read back.
     */
    fun setServiceFlowResultState(result: ServiceFlowResult?)
    fun getServiceFlowResultState(): ServiceFlowResult?

    fun saveSelectionState(state: ServicesSelectionState)
    fun getSelectionState(): ServicesSelectionState

    fun getUpgrades(): List<Upgrade>?

    fun getCheckInSeatPurchasedState(): Map<String, Map<String, SeatPosition>>
    fun getCheckInSeatSelectionState(): Map<String, Map<String, SeatPosition>>
    /**
     * Returns the seat number for the given segment, passenger and service ids, or null.
     */
    fun getServiceSeatNumber(segmentId: String, passengerId: String, serviceId: String): String?

    fun savePassengerServices(services: List<PassengerServiceInfo>)
    fun getPassengerServices(): List<PassengerServiceInfo>
}
