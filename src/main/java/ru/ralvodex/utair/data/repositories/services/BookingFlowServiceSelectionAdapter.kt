/*
 * Backs service selection during booking by reading and writing fields of one cached BookingData:
 * the selection state, each draft passenger's selected services, two prices and the flow result.
 * Every write goes through dataCache.update with a copy of the old data, and reads take the
 * current value from dataCache.get. Initialization is delegated to BookingServicesDataInitializer.
 * Check-in data such as seat maps and upgrades is answered with empty values.
 */
package ru.ralvodex.utair.data.repositories.services

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.network.services.UtairService

/**
 * Implements adaptation of changing state of the booking flow to the service data flow
 */
class BookingFlowServiceSelectionAdapter(
    private val utairService: UtairService,
    private val dataCache: RxDataCache<BookingData>
) : ServiceSelectionStateAdapter {

    /**
     * A new initializer is built on every call. appFlowType is not used, so every flow type gets
     * the same booking initialization.
     */
    override fun initialize(appFlowType: AppFlowType): Single<Boolean> = BookingServicesDataInitializer(
        utairService, dataCache).createOperation()

    override fun getSelectionState(): ServicesSelectionState {
        val state:ServicesSelectionState = dataCache.get().servicesSelectionState
        return state
    }

    override fun saveSelectionState(state: ServicesSelectionState) {
        dataCache.update { oldBookingData ->
            oldBookingData.copy(servicesSelectionState = state)
        }
    }

    /**
     * Maps the cache's change stream, so it emits whenever that stream does, including after
     * updates that touch only prices or passengers.
     */
    override fun selectionStateChanges(): Observable<ServicesSelectionState> {
        return dataCache.changes()
            .map { bookingData ->
                bookingData.servicesSelectionState
            }
    }

    /**
     * Booking has no check-in seat data, so this always returns an empty segment-to-passenger map.
     */
    override fun getCheckInSeatSelectionState() = emptyMap<String, Map<String, SeatPosition>>()

    override fun getCheckInSeatPurchasedState() = emptyMap<String, Map<String, SeatPosition>>()

    override fun getUpgrades(): List<Upgrade>? {
        // we are on the booking flow, no upgrades here
        return null
    }

    /**
     * Matches incoming services to draft passengers by serviceApplicabilityId and replaces only
     * selectedServices. Passengers without a match keep their old services, and entries for ids
     * not in the draft are dropped. If two entries share an id, associateBy keeps the last.
     * Example: drafts A and B with services for B and C, so only B changes.
     */
    override fun savePassengerServices(services: List<PassengerServiceInfo>) {
        dataCache.update { oldBookingData ->
            val newPassengers = services.associateBy { it.serviceApplicabilityId }
                .let { servicesByApplicabilityId ->
                    oldBookingData.passengersDraft.map { passenger ->
                        servicesByApplicabilityId[passenger.serviceApplicabilityId]?.let { newServices ->
                            passenger.copy(
                                selectedServices = newServices.selectedServices
                            )
                        } ?: passenger
                    }
                }
            oldBookingData.copy(passengersDraft = newPassengers)
        }
    }

    /**
     * Builds the list in draft order. The !! assertions throw if any draft passenger lacks data, a
     * first name or a last name, so call this only after those are filled in.
     */
    override fun getPassengerServices(): List<PassengerServiceInfo> {
        // optimize with lookup map in the cache
        return dataCache.get().passengersDraft.map { passenger ->
            PassengerServiceInfo(
                serviceApplicabilityId = passenger.serviceApplicabilityId,
                firstName = passenger.data!!.firstName!!,
                lastName = passenger.data!!.lastName!!,
                selectedServices = passenger.selectedServices)
        }
    }

    /**
     * Returns the seat number of the first entry in the segment's list that matches both the
     * passenger service id and the seat service id. The result is null if the segment is absent or
     * no entry matches.
     */
    override fun getServiceSeatNumber(
        segmentId: String,
        passengerServiceId: String,
        serviceId: String
    ): String? {
        // optimize with lookup map in the cache
        return dataCache.get()
            .servicesSelectionState
            .seatSelection[segmentId]
            ?.firstOrNull { it.passengerServiceId == passengerServiceId && it.seatServiceId == serviceId }
            ?.seatNumber
    }

    override fun setTotalServicesPrice(price: Float) {
        dataCache.update { oldBookingData ->
            oldBookingData.copy(totalBookingServicesPrice = price)
        }
    }
    override fun setInsuranceServicePrice(price: Float) {
        dataCache.update { oldBookingData ->
            oldBookingData.copy(insuranceBookingServicePrice = price)
        }
    }

    /**
     * Passing null clears any stored result.
     */
    override fun setServiceFlowResultState(result: ServiceFlowResult?) {
        dataCache.update { oldBookingData ->
            oldBookingData.copy(serviceFlowResultState = result)
        }
    }

    override fun getServiceFlowResultState(): ServiceFlowResult? {
        return dataCache.get().serviceFlowResultState
    }
}
