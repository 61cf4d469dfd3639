/*
 * Turns the current service selection into per-passenger SelectedService lists, stores them with
 * the total and insurance prices, and returns the stored flow result. createSingle reads
 * selectedComplects from the state adapter and flattens it into triples. It regroups the triples
 * by their first element, then rewrites each stored passenger entry from that grouping together
 * with the shared "ALL" key. All reads and writes go through stateAdapter, so the saved passenger
 * services, prices and flow state are in place before the analytics call and the final read.
 * Nothing runs until the Single is subscribed.
 */
package ru.ralvodex.utair.ui.booking.services

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional

import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.SelectedService
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class BookingServicesOutputInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    private val analyticsAdapter: ServiceAnalyticsAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxSingleInteractor<BookingServicesOutputInteractor.Params, Optional<ServiceFlowResult>>(appTaskScheduler) {

    override fun createSingle(params: Params): Single<Optional<ServiceFlowResult>> {
        return Single.fromCallable {
            // Flattened as (applicability id, service type, service applicability)
            val currentSelection = stateAdapter.getSelectionState().selectedComplects
                .flatMap { (serviceApplicability, applicabilityIdMap) ->
                    applicabilityIdMap.flatMap { (applicabilityId, serviceTypes) ->
                        serviceTypes.map { Triple(applicabilityId, it, serviceApplicability) }
                    }
                }
            // Regroups the triples as first element → service type → set of third elements, and
            // duplicate triples collapse in the set. For example, (p1, meal, a) and (p1, meal, b)
            // give {p1: {meal: {a, b}}}.
            val currentSelectionByServiceApplicabilityId = currentSelection
                .fold(emptyMap<String, Map<String, Set<String>>>()) {
                    acc: Map<String, Map<String, Set<String>>>,
                    currentSelection: Triple<String, String, String> ->
                    val byApplicabilityAcc = acc[currentSelection.first] ?: emptyMap()
                    val byServiceApplicabilityServiceAcc = byApplicabilityAcc[currentSelection.second] ?: emptySet()
                    // Because + binds tighter than the infix to, the service type maps to the old
                    // set plus the new element.
                    acc + (currentSelection.first to (byApplicabilityAcc + (currentSelection.second to byServiceApplicabilityServiceAcc + currentSelection.third)))
                }
            val updatedPassengerServices = stateAdapter.getPassengerServices()
                .map { passengerServiceInfo ->
                    val currentPassengerServiceSelection = currentSelectionByServiceApplicabilityId[passengerServiceInfo.serviceApplicabilityId] ?: emptyMap()
                    val allServicesSelection = currentSelectionByServiceApplicabilityId["ALL"] ?: emptyMap()
                    // With map plus, the ALL entry wins on a shared service type: {meal: {a}} +
                    // {meal: {b}} gives {meal: {b}}, not the union.
                    val passengerServiceSelection = currentPassengerServiceSelection + allServicesSelection
                    // copy replaces selectedServices wholesale, so anything the passenger held
                    // before is dropped. Two applicabilities for one type give two SelectedService
                    // entries with the same id.
                    passengerServiceInfo.copy(
                        selectedServices = passengerServiceSelection.flatMap { (serviceType, serviceApplicabilitySet) ->
                            serviceApplicabilitySet.map { serviceApplicability ->
                                val selectedSeatNumber = stateAdapter.getServiceSeatNumber(
                                    serviceApplicability,
                                    passengerServiceInfo.serviceApplicabilityId,
                                    serviceType
                                )

                                // One SelectedService is created per applicability, each with a
                                // single segment of count 1.
                                SelectedService(
                                    id = serviceType,
                                    segments = listOf(
                                        SelectedService.ServiceSegment(
                                            id = setOf(serviceApplicability),
                                            count = 1,
                                            seatNumber = selectedSeatNumber
                                        )
                                    )
                                )
                            }
                        }
                    )
                }

            // Saved before the prices, the empty-selection flag and the analytics call.
            stateAdapter.savePassengerServices(updatedPassengerServices)
            stateAdapter.setTotalServicesPrice(params.totalPrice)
            stateAdapter.setInsuranceServicePrice(params.insurancePrice)

            // A total of zero or less marks the flow as empty. Otherwise the previously stored
            // state is left as it is, and that state is what the last step returns.
            if (params.totalPrice <= 0f) {
                stateAdapter.setServiceFlowResultState(ServiceFlowResult.ServiceSelectionEmpty)
            }

            analyticsAdapter.logAnalyticsServicesSelection()

            // toOptional maps a null state to None, so the caller gets an empty Optional when no
            // flow result has been stored.
            stateAdapter.getServiceFlowResultState().toOptional()
        }
    }

    /**
     * totalPrice also drives the empty-selection check; insurancePrice is only stored.
     */
    data class Params(val totalPrice: Float, val insurancePrice: Float)
}
