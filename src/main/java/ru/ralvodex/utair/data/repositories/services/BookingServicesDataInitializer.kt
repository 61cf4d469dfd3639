/*
 * Fetches the bookable extra services for the selected offers and fills the booking cache with
 * default choices. createOperation reads the cached booking and builds request parameters from the
 * forward offer and the optional return offer. It skips the network call when those parameters
 * match the stored ones and services are already loaded. Otherwise it fetches services, stores the
 * parameters, promo transaction data and price details, then calls initialize. initialize
 * renumbers passengers and builds a selection map keyed by segment id, baggage direction or "ALL".
 * Each step reads the cache again, so later steps see what earlier updates wrote.
 */
package ru.ralvodex.utair.data.repositories.services

import io.reactivex.Single
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.data.mappers.services.toDomainModel
import ru.ralvodex.utair.data.mappers.summary.toDomainModel
import ru.ralvodex.utair.domain.interactors.services.containsOrAll
import ru.ralvodex.utair.domain.interactors.services.getAvailableDefaultsPerDirection
import ru.ralvodex.utair.domain.interactors.services.initializeServiceSegments
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.ServiceRequestParams
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.ServicesFormation.BookingServices
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Complect
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Service
import ru.ralvodex.utair.domain.models.services.ServicesFormation.ServiceDisableReason
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.network.services.UtairService

class BookingServicesDataInitializer(
    private val utairService: UtairService,
    private val bookingDataCache: DataCache<BookingData>
) {

    /**
     * Emits true only after services were fetched and initialized, and false when the filter drops
     * unchanged parameters. Cache reads and network errors come out as an error of the Single.
     */
    fun createOperation(): Single<Boolean> =

        Single.fromCallable {
            val bookingData = bookingDataCache.get()
            // offer can't be null on this step
            val forwardOffer = bookingData.selectedForwardOffer!!
            val returnOffer = bookingData.selectedReturnOffer
            val forwardFlight = forwardOffer.flight
            val returnFlight = returnOffer?.flight
            // A null forward offer or tariff throws a NullPointerException here, and fromCallable
            // passes it on as an error instead of crashing the caller.
            val forwardOfferId = forwardOffer.tariff!!.offerId
            val returnOfferId = returnOffer?.tariff?.offerId
            ServiceRequestParams(forwardFlight, returnFlight, forwardOfferId, returnOfferId)
        }.filter { requestParams ->
            val bookingData = bookingDataCache.get()
            // The request is skipped only when stored parameters exist, services are already
            // loaded and the parameters are equal. For example, unchanged flights and offer ids
            // with loaded services give false, so the chain ends with toSingle(false).
            val requestParamsIsChanged = !(bookingData.serviceRequestParams != null &&
                bookingData.servicesSelectionState.services != null &&
                requestParams == bookingData.serviceRequestParams)
            requestParamsIsChanged
        }.flatMap { requestParams ->
            utairService.getBookingServices(
                outboundOfferId = requestParams.forwardOfferId,
                inboundOfferId = requestParams.returnOfferId
            ).doOnSuccess { bookingServices ->
                val changedPriceDetails = bookingServices.priceDetails
                // Price details are kept only when present and accepted by
                // changedPriceDetailsIsCorrect. In every other case the stored changedPriceDetails
                // is reset to null, so stale details are not kept.
                val priceDetailsIsChanged = changedPriceDetails != null &&
                    changedPriceDetailsIsCorrect(changedPriceDetails)
                bookingDataCache.update {
                    // The transaction data is built from the cache value inside the update lambda,
                    // so it uses the booking state at the moment of writing.
                    val promoCodeTransactionData = createTransactionDataStage1(it, bookingServices.toDomainModel())
                    it.copy(
                        serviceRequestParams = requestParams,
                        promoCheckTransactionData = promoCodeTransactionData,
                        changedPriceDetails = if (priceDetailsIsChanged) {
                            // Non-null is guaranteed here, because priceDetailsIsChanged was true.
                            changedPriceDetails!!.map { it.toDomainModel() }
                        } else {
                            null
                        }
                    )
                }
            }.toMaybe()
        }.flatMapSingleElement {
            // This runs after the doOnSuccess update, so initialize reads a cache that already
            // holds the new request parameters.
            Single.fromCallable { initialize(it.toDomainModel()); true }
        }.toSingle(false)

    private fun initialize(servicesFormation: ServicesFormation) {
        val bookingData = bookingDataCache.get()
        // Passengers get their service ids before the selection state is built, because every
        // selection map is keyed by serviceApplicabilityId.
        val servicesPassengers = stableServicePassengers(bookingData.passengersDraft)
        val selectedForwardOffer = bookingData.selectedForwardOffer!!
        val selectedReturnOffer = bookingData.selectedReturnOffer
        val allServiceSegments = initializeServiceSegments(selectedForwardOffer, selectedReturnOffer)
        val servicesSelectionState = initializeServicesSelectionState(
            servicesFormation.services,
            servicesFormation.servicesDisableReasons ?: emptyList(),
            allServiceSegments,
            servicesPassengers
        )
        bookingDataCache.update {
            it.copy(
                passengersDraft = servicesPassengers,
                servicesSelectionState = servicesSelectionState
            )
        }
    }

    /**
     * Sorts by birth date and gives each passenger its type prefix plus its position among
     * passengers of the same type. For example, adults born in 1980 and 1990 and a child born in
     * 2015 become adult prefix 1, adult prefix 2 and child prefix 1. sortedBy puts null birth
     * dates first and keeps the input order for ties, so the numbering is the same on each call.
     */
    private fun stableServicePassengers(passengers: List<Passenger>): List<Passenger> {
        val sortedPassengers = passengers.sortedBy { it.data?.birthDate }
        val servicesPassengers = sortedPassengers.mapIndexed { index, passenger ->
            val ordinalNumber = 1 + sortedPassengers.subList(0, index).filter { it.type == passenger.type }.size
            passenger.copy(serviceApplicabilityId = "${passenger.type.serviceIdPrefix}$ordinalNumber")
        }
        return servicesPassengers
    }

    /**
     * Builds the default selection as key → passenger id → set of complect ids. Meal is keyed per
     * segment, baggage per direction and insurance under "ALL".
     */
    private fun initializeServicesSelectionState(
        services: BookingServices,
        servicesDisableReasons: List<ServiceDisableReason>,
        allServiceSegments: List<ServiceSegment>,
        servicesPassengers: List<Passenger>
    ): ServicesSelectionState {
        val serviceSegmentIds = allServiceSegments.map { it.serviceSegmentId }
        val servicePassengerIds = servicesPassengers.map { it.serviceApplicabilityId }
        // Every segment starts with an empty set for each passenger, so segments without defaults
        // still list all passengers.
        val complectSelection = mutableMapOf<String, Map<String, Set<String>>>()
        serviceSegmentIds.forEach { segmentId ->
            complectSelection[segmentId] = servicePassengerIds.associate { it to emptySet<String>() }
        }
        val availableMealDefaults = getAvailableDefaultsForSegments(allServiceSegments, getDefaultMealComplects(services.meal))
        serviceSegmentIds.forEach { segmentId ->
            val availableDefaults = availableMealDefaults[segmentId]
            val mealDisabledForSegment = servicesDisableReasons.mealDisableForSegment(services.meal, segmentId)
            // A segment keeps its empty sets when no defaults are found or when meal is disabled
            // for it.
            if (availableDefaults != null && !mealDisabledForSegment) {
                complectSelection[segmentId] = getAvailableDefaultsForPassengers(servicesPassengers, availableDefaults)
            }
        }
        val defaultBaggageComplects = getDefaultBaggageComplects(services.baggage)
        val baggageDirections = getBaggageDirections(allServiceSegments)
        val availableBaggageDefaults = getAvailableDefaultsPerDirection(baggageDirections, defaultBaggageComplects)
        baggageDirections.forEach { direction ->
            val availableDefaults = availableBaggageDefaults[direction]
            if (availableDefaults != null) {
                // Baggage keys "TO" and "BACK" share the same map as the meal segment ids.
                complectSelection[direction] = getAvailableDefaultsForPassengers(servicesPassengers, availableDefaults)
            }
        }
        val defaultInsuranceComplectId = services.insurance?.firstComplect?.id
        val defaultInsurancePassengers = services.insurance?.firstComplect?.defaultApplicability?.passengers
        // Insurance is preselected only when the first complect has a non-empty default passenger
        // list. It is then stored for all passengers under the single key "ALL".
        if (defaultInsuranceComplectId != null && !defaultInsurancePassengers.isNullOrEmpty()) {
            complectSelection["ALL"] = mapOf("ALL" to setOf(defaultInsuranceComplectId))
        }

        return ServicesSelectionState(
            services = services,
            disableReasons = servicesDisableReasons,
            serviceSegments = allServiceSegments,
            selectedComplects = complectSelection
        )
    }

    private fun getBaggageDirections(allServiceSegments: List<ServiceSegment>): HashSet<String> {
        // Holds at most the two direction keys. A one-way booking yields only "TO".
        val baggageDirections = HashSet<String>(2)
        if (allServiceSegments.any { it.direction == Direction.To }) {
            baggageDirections.add("TO")
        }
        if (allServiceSegments.any { it.direction == Direction.Back }) {
            baggageDirections.add("BACK")
        }
        return baggageDirections
    }

    /**
     * Flattens every content group into its complects and keeps those with a default
     * applicability. A null service or null content gives an empty list.
     */
    private fun getDefaultBaggageComplects(baggage: Service?): List<Complect> {
        val defaultBaggageComplects = baggage
            ?.content
            ?.flatMap { it.complects }
            ?.filter { it.defaultApplicability != null }
            .orEmpty()
        return defaultBaggageComplects
    }

    private fun getDefaultMealComplects(meal: Service?): List<Complect> {
        val defaultMealComplects = meal
            ?.content
            ?.flatMap { it.complects }
            ?.filter { it.defaultApplicability != null }
            .orEmpty()
        return defaultMealComplects
    }

    private fun getAvailableDefaultsForSegments(
        allServiceSegments: List<ServiceSegment>,
        availableComplects: List<Complect>
    ): Map<String, Set<Complect>> {
        // For each segment, keeps the default complects whose applicability segments match the
        // segment id under containsOrAll. A complect with no applicability is tested against an
        // empty list.
        val availableDefaultsForSegments = allServiceSegments.associate { segment ->
            val availableComplectsForSegment = availableComplects
                .filter {
                    val serviceSegments = it.applicability?.segments.orEmpty()
                    serviceSegments.containsOrAll(segment.serviceSegmentId)
                }
                .toSet()
            segment.serviceSegmentId to availableComplectsForSegment
        }
        return availableDefaultsForSegments
    }

    private fun getAvailableDefaultsForPassengers(
        passengers: List<Passenger>,
        availableDefaults: Set<Complect>
    ): Map<String, Set<String>> {
        // For each passenger, keeps the ids of complects whose applicability lists that
        // passenger's service id and whose default passengers match the passenger's type prefix
        // under containsOrAll.
        val defaultComplects = passengers
            .associate { passenger ->
                passenger.serviceApplicabilityId to availableDefaults
                    .filter {
                        val complectPassengers = it.applicability?.passengers.orEmpty()
                        val complectDefaultPassengers = it.defaultApplicability?.passengers.orEmpty()
                        passenger.serviceApplicabilityId in complectPassengers &&
                            complectDefaultPassengers.containsOrAll(passenger.type.serviceIdPrefix)
                    }
                    .map { it.id }
                    .toSet()
            }
        return defaultComplects
    }

    /**
     * Returns true only when a non-blank "direction" reason for meal on this segment differs from
     * the meal primary description. With no such reason, the elvis falls back to the primary
     * description itself, so the comparison is equal and gives false. With a null primary
     * description, any such reason gives true.
     */
    private fun List<ServiceDisableReason>.mealDisableForSegment(mealService: Service?, segmentId: String): Boolean {
        val mealPrimaryDescription = mealService?.primaryDescription
        return mealPrimaryDescription != this
            .serviceGroupDisabledReason("meal", segmentId)
            ?: mealPrimaryDescription
    }

    /**
     * Only the first reason matching the segment and service type is examined. If its reason is
     * not "direction", the result is null even when a later entry would qualify.
     */
    private fun List<ServiceDisableReason>.serviceGroupDisabledReason(
        serviceType: String,
        segmentId: String
    ) = firstOrNull { reason ->
        reason.segmentId == segmentId && reason.serviceTypes?.contains(serviceType) == true
    }
        ?.takeIf { it.reason == "direction" }
        ?.description
        ?.nullIfBlank()
}
