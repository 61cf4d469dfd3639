/*
 * Builds the baggage selection screen model from the shared service selection state. It reads the
 * baggage offer and the passengers, builds at most two direction segments, then collects which
 * baggage keys are already selected or purchased and totals the selected price. createSegments
 * decides which directions appear and createSegmentFromOffer fills one of them. The passenger and
 * complect helpers group the offer's complects by passenger for that direction. All work runs in
 * one Single.fromCallable, so it runs on subscription and any exception reaches the subscriber as
 * the Single's error.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.services.calculateBaggageTotalSum
import ru.ralvodex.utair.domain.interactors.services.getSegmentIdsWithAvailableComplects
import ru.ralvodex.utair.domain.interactors.services.getSegmentIdsWithDisabledComplects
import ru.ralvodex.utair.domain.interactors.services.isApplicableOnSegment
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Complect
import ru.ralvodex.utair.domain.models.services.ServicesFormation.IncludedInTariff
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Service
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelectionState
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class BaggageSelectionInputInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val stateAdapter: ServiceSelectionStateAdapter
) : BaseUtairRxSingleInteractor<BaggageSelectionInputInteractor.Params, BaggageSelection>(appTaskScheduler) {

    /**
     * The result depends only on what stateAdapter holds at subscription time, not on params.
     */
    override fun createSingle(params: Params): Single<BaggageSelection> {
        return Single.fromCallable {
            val selectionState = stateAdapter.getSelectionState()

            // A null services or baggage makes !! throw, and fromCallable emits that as the error.
            val baggageOffer = selectionState.services!!.baggage!!
            val segments = createSegments(stateAdapter.getPassengerServices(), baggageOffer)

            // Both maps are matched against the same built segments, so the keys only name baggage
            // the segments offer; the total counts selected keys, not purchased ones.
            val selectedKeys = initializeSelectionState(segments, selectionState.selectedComplects)
            val purchasedKeys = initializeSelectionState(segments, selectionState.purchasedComplects)

            val totalPrice = calculateBaggageTotalSum(segments, selectedKeys)

            // The currency is a fixed label, not read from the offer.
            BaggageSelection(
                    segments,
                    BaggageSelectionState(selectedKeys, purchasedKeys, totalPrice, "РУБ")
            )
        }
    }

    /**
     * Keeps each offered baggage whose id is in complects[segmentId][passengerId]; a missing
     * segment or passenger entry adds nothing. E.g. {TO: {p1: {b2}}} with p1 on TO offering b1 and
     * b2 gives one key, (TO, p1, b2, b2's rfisc).
     */
    private fun initializeSelectionState(segments: List<BaggageSelection.Segment>, complects: Map<String, Map<String, Set<String>>>): Set<BaggageServiceKey> {
        val keysSet = mutableSetOf<BaggageServiceKey>()
        for (segment in segments) {
            for (passenger in segment.passengers) {
                val baggageList = passenger.baggageList.filter { baggage ->
                    complects[segment.id]?.get(passenger.id)?.contains(baggage.id) == true
                }

                for (baggage in baggageList) {
                    val baggageKey = BaggageServiceKey(segment.id, passenger.id, baggage.id, baggage.rfisc)
                    keysSet.add(baggageKey)
                }
            }
        }
        return keysSet
    }


    /**
     * The first map's keys are disabled segment ids and feed the second lookup, whose result must
     * contain "TO" or "BACK" for that direction to show. A direction also needs at least one
     * passenger with complects. The outbound segment always comes before the return one.
     */
    private fun createSegments(
            passengersData: List<PassengerServiceInfo>,
            baggageOffer: Service
    ): List<BaggageSelection.Segment> {
        val selectionState = stateAdapter.getSelectionState()
        val segments = selectionState.serviceSegments
        val forwardSegmentIds = getSegmentIdsWithDisabledComplects(ServiceType.Baggage, selectionState)
        val backSegmentIds = getSegmentIdsWithAvailableComplects(ServiceType.Baggage, selectionState, forwardSegmentIds.keys)

        // a direction is shown only if it has passengers and available complects
        val forwardSegment = createSegmentFromOffer(passengersData, segments, baggageOffer, forwardSegmentIds, Direction.To)
                .takeIf { it.passengers.isNotEmpty() && backSegmentIds.contains("TO") }
        val backSegment = createSegmentFromOffer(passengersData, segments, baggageOffer, forwardSegmentIds, Direction.Back)
                .takeIf { it.passengers.isNotEmpty() && backSegmentIds.contains("BACK") }

        return when {
            forwardSegment != null && backSegment != null -> listOf(forwardSegment, backSegment)
            forwardSegment != null -> listOf(forwardSegment)
            backSegment != null -> listOf(backSegment)
            else -> emptyList()
        }
    }

    private fun createSegmentFromOffer(
            passengersData: List<PassengerServiceInfo>,
            serviceSegments: List<ServiceSegment>,
            baggageOffer: Service,
            disabledSegments: Map<String, String>,
            dir: Direction
    ): BaggageSelection.Segment {

        val segments = serviceSegments.filter { it.direction == dir }
        // "TO" or "BACK" is both the segment id and the key matched against complect
        // applicability, the disabled map and stored selections.
        val extId = if (dir == Direction.To) "TO" else "BACK"
        val passengers = createBaggagePassengersList(baggageOffer, extId, passengersData)
        val includedBaggage = baggageOffer.included
                ?.filter { it.direction == dir }
                ?.flatMap { getIncludedBaggage(it.data) }
                ?: emptyList()


        // "?" marks a direction with no service segments; otherwise the cities come from the first
        // and last segment.
        val departureCityCode = segments.firstOrNull()?.departureCityCode ?: "?"
        val arrivalCityCode = segments.lastOrNull()?.arrivalCityCode ?: "?"

        // Tariff title and fare code come from the first included entry for this direction.
        // Selection is disabled when extId is a key of the disabled map.
        return BaggageSelection.Segment(
                id = extId,
                departureCityCode = departureCityCode,
                arrivalCityCode = arrivalCityCode,
                direction = dir,
                passengers = passengers,
                includedBaggage = includedBaggage,
                tariffTitle = baggageOffer.included?.firstOrNull { it.direction == dir }?.fareText,
                marketingFareCode2 = baggageOffer.included?.firstOrNull { it.direction == dir }?.marketingFareCode2,
                isSelectionEnabled = !disabledSegments.containsKey(extId)
        )
    }

    private fun getIncludedBaggage(data: List<IncludedInTariff.Description>): List<BaggageSelection.IncludedBaggage> {
        return data.map { BaggageSelection.IncludedBaggage(it.text, it.comment, it.code) }
    }

    /**
     * Passengers keep the order of passengersData. Those with no complect on this direction are
     * dropped, and an empty list hides the direction.
     */
    private fun createBaggagePassengersList(baggageOffer: Service, extSegId: String, passengersData: List<PassengerServiceInfo>): List<BaggageSelection.Passenger> {
        val complectsByPassengerId =  mapPassengerIdsToComplects(baggageOffer, extSegId)
        return passengersData
                .map { passengerData ->
                    BaggageSelection.Passenger(
                            id = passengerData.serviceApplicabilityId,
                            name = passengerData.fullName,
                            baggageList = complectsByPassengerId[passengerData.serviceApplicabilityId]
                                    .orEmpty()
                                    .map { it.asBaggageEntry() })
                }.filter {
                    complectsByPassengerId[it.id]?.isNotEmpty() ?: false
                }
    }

    /**
     * Each group's complects are copied with the group's Russian name, kept if applicable on
     * extSegId, then paired with each distinct passenger id and grouped. E.g. A for p1, p1, p2 and
     * B for p2 give {p1: [A], p2: [A, B]}.
     */
    private fun mapPassengerIdsToComplects(baggageOffer: Service, extSegId: String): Map<String, List<Complect>> {
        return baggageOffer.content
                .flatMap { group -> group.complects.map { it.copy(complectNameRu = group.nameRu) } }
                .filter { it.isApplicableOnSegment(extSegId) }
                .flatMap { complect -> complect.applicability?.passengers.orEmpty().distinct().map { passId -> passId to complect } }
                .groupBy({ it.first }, { it.second })
    }

    data class Params(val value: Unit)

}

/**
 * The title falls back to the group name copied in mapPassengerIdsToComplects, and is empty if
 * both are null.
 */
private fun Complect.asBaggageEntry(): BaggageSelection.Baggage {
    return BaggageSelection.Baggage(
            id = id,
            title = complectName?.text ?: complectNameRu.orEmpty(),
            description = complectName?.comment,
            rfisc = rfisc,
            price = priceRu,
            currency = "РУБ"
    )
}
