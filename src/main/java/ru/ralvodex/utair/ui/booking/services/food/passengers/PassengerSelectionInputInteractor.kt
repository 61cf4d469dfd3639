/*
 * Builds the presentation model for the meal passenger list from the current services selection
 * state. createSingle reads the state once, getSegments turns each meal segment into a segment
 * model with its enabled flag, and getPassengersForSegmentId fills each segment with passengers
 * and their draft and purchased complects. Totals and the selected flag are then derived from
 * those passengers. All work runs inside Single.fromCallable, so any thrown exception, such as
 * from a failed non-null assertion, reaches subscribers as an error.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.services.allSegmentsForService
import ru.ralvodex.utair.domain.interactors.services.filterByIds
import ru.ralvodex.utair.domain.interactors.services.getPassengerIdsWithAvailableComplects
import ru.ralvodex.utair.domain.interactors.services.getSegmentIdsWithDisabledComplects
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.containsOrAll
import ru.ralvodex.utair.ui.booking.services.food.passengers.models.PassengerSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class PassengerSelectionInputInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxSingleInteractor<Unit, PassengerSelectionPM>(appTaskScheduler) {

    /**
     * The total counts only draft selections, summed over every passenger of every segment;
     * purchased prices are left out, and an empty segment list gives 0f and false.
     */
    override fun createSingle(params: Unit): Single<PassengerSelectionPM> = Single.fromCallable {
        val state = stateAdapter.getSelectionState()
        val mealDescription = state.services!!.meal!!.description
        val segments = getSegments(state)
        val totalPrice = segments
            .flatMap { it.passengers }
            .fold(0f) { acc, passenger -> acc + passenger.price }
        // True as soon as any passenger in any segment has at least one draft dish name.
        val isAnyPassengerSelected = segments
            .flatMap { it.passengers }
            .any { it.dishNames.isNotEmpty() }
        PassengerSelectionPM(
            message = mealDescription,
            segments = segments,
            hasSelectedComplects = isAnyPassengerSelected,
            price = totalPrice,
            currency = "РУБ"
        )
    }

    private fun getSegments(
        state: ServicesSelectionState
    ): List<PassengerSelectionPM.Segment> {
        // Maps segment id to a disable reason; a segment absent from the map has no reason and
        // stays selectable, so the reason's presence alone decides isSelectionEnabled.
        val segmentIdsWithDisabledComplects =
            getSegmentIdsWithDisabledComplects(ServicesSelection.ServiceType.Meal, state)
        return state.allSegmentsForService(ServicesSelection.ServiceType.Meal)
            .map { segment ->
                val disableReason = segmentIdsWithDisabledComplects[segment.serviceSegmentId]
                val isSelectionEnabled = disableReason == null
                val passengers = getPassengersForSegmentId(segment.serviceSegmentId, isSelectionEnabled, state)
                PassengerSelectionPM.Segment(
                    id = segment.serviceSegmentId,
                    departureCity = segment.departureCity,
                    arrivalCity = segment.arrivalCity,
                    direction = segment.direction,
                    passengers = passengers,
                    isSelectionEnabled = isSelectionEnabled,
                    selectionDisableReason = disableReason,
                    flightNumber = segment.flightNumberFull
                )
            }
    }

    /**
     * Draft complects come from selectionDraft, which must hold this segment and an entry for each
     * passenger kept, or the !! throws. Complects are looked up across all meal content, then
     * narrowed by filterByIds to this segment and passenger.
     */
    private fun getPassengersForSegmentId(
        segmentId: String,
        isSegmentSelectionEnabled: Boolean,
        state: ServicesSelectionState
    ): List<PassengerSelectionPM.Passenger> {
        val meal = state.services!!.meal!!
        val draftSelection = state.selectionDraft[segmentId]!!
        val purchasedComplects = state.purchasedComplects[segmentId]
        val segmentPassengerIds = getPassengerIdsWithAvailableComplects(meal.content, segmentId)
        val availableComplects = meal.content.flatMap { it.complects }
        // On a disabled segment every passenger from getPassengerServices is kept; on an enabled
        // one only those passing containsOrAll against the passengers with available complects.
        return stateAdapter.getPassengerServices()
            .filter { !isSegmentSelectionEnabled || segmentPassengerIds.containsOrAll(it.serviceApplicabilityId) }
            .map { passengerServiceInfo ->
                val filteredDraftMealComplects = availableComplects
                    .filter { it.id in draftSelection[passengerServiceInfo.serviceApplicabilityId]!! }
                val draftSelectionForPassenger = filteredDraftMealComplects
                    .filterByIds(segmentId, passengerServiceInfo.serviceApplicabilityId)
                // No purchase map for the segment gives an empty list, and a passenger missing
                // from the map gives an empty id set, so the purchased price is 0f and the names
                // are empty.
                val purchasedMealComplectsForPassenger = purchasedComplects
                    ?.let { purchasedComplectMap ->
                        val purchasedMealComplectIds =
                            purchasedComplectMap[passengerServiceInfo.serviceApplicabilityId] ?: emptySet()
                        availableComplects.filter { it.id in purchasedMealComplectIds }
                            .filterByIds(segmentId, passengerServiceInfo.serviceApplicabilityId)
                    }
                    ?: emptyList()
                // Sums priceRu from 0f, e.g. complects at 350 and 200 give 550; a missing Russian
                // name becomes an empty string, so name lists keep one entry per complect.
                val draftMealPrice = draftSelectionForPassenger.fold(0f) { acc, complect -> acc + complect.priceRu }
                val draftMealNames = draftSelectionForPassenger.map { it.complectNameRu.orEmpty() }
                val purchasedMealPrice = purchasedMealComplectsForPassenger
                    .fold(0f) { acc, complect -> acc + complect.priceRu }
                val purchasedMealNames = purchasedMealComplectsForPassenger
                    .map { it.complectNameRu.orEmpty() }
                PassengerSelectionPM.Passenger(
                    id = passengerServiceInfo.serviceApplicabilityId,
                    name = passengerServiceInfo.fullName,
                    price = draftMealPrice,
                    currency = "РУБ",
                    dishNames = draftMealNames,
                    purchasedPrice = purchasedMealPrice,
                    purchasedDishNames = purchasedMealNames
                )
            }
    }
}
