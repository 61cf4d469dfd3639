/*
 * Builds the list of booking services (upgrade, baggage, check-in seats, booked seats, meal,
 * insurance) from the stored selection state and returns it with a total price. createSingle first
 * initializes the state adapter for the given flow and waits for the first state emission. It logs
 * analytics only when initialization ran, then asks one builder per service type to read the
 * adapter's state. An empty list raises the error from createServicesNotFoundError, and the chain
 * records a flow result on the adapter on both success and failure. On success it also copies the
 * selected complects into the selection draft, and top-level helpers turn complects and seats into
 * display names and average discounts.
 */
package ru.ralvodex.utair.ui.booking.services

import ru.ralvodex.utair.domain.interactors.services.hasDiscountPrice
import ru.ralvodex.utair.domain.interactors.services.isSelectionHidden
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Complect
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Service
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceName
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.services.allSegmentsForService
import ru.ralvodex.utair.domain.interactors.services.calculateInsurancePrice
import ru.ralvodex.utair.domain.interactors.services.complectsForService
import ru.ralvodex.utair.domain.interactors.services.complectsForServicePerSegment
import ru.ralvodex.utair.domain.interactors.services.complectsForServicePerSegmentWithDisabled
import ru.ralvodex.utair.domain.interactors.services.countComplectsById
import ru.ralvodex.utair.domain.interactors.services.findCheapestComplectPrice
import ru.ralvodex.utair.domain.interactors.services.getServiceDisableReason
import ru.ralvodex.utair.domain.interactors.services.isInsuranceAdded
import ru.ralvodex.utair.domain.interactors.services.isInsurancePurchased
import ru.ralvodex.utair.domain.interactors.services.isSelectionDisabled
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.util.formatPriceNumber
import timber.log.Timber

// Returns the service if it has content; otherwise, when withFare is set, a placeholder without content
private fun getServiceOrFake(service: Service?, withFare: Boolean): Service? {
    // Because && binds tighter than ||, the first branch covers both "has content" and "withFare
    // is false"; in the second case takeIf still turns a null or contentless service into null.
    return if (service != null && service.content.isNotEmpty() || !withFare) {
        service.takeIf { it?.content?.isNotEmpty() ?: false }
    } else {
        // The placeholder keeps description and primaryDescription, with empty strings for a null
        // service, and passes null, an empty list and null for the remaining arguments.
        Service(service?.description ?: "",
                service?.primaryDescription ?: "", null, listOf(), null)
    }
}

/**
 * Averages only positive discountPercent values, skipping null and zero, and returns 0 when none
 * remain. Example: 10, null, 0, 30 gives (10 + 30) / 2 = 20.
 */
private fun List<Complect>.getAverageDiscount(): Float {
    val notEmptyDiscounts = this.filter { it.discountPercent != null && it.discountPercent!! > 0 }
            .map { it.discountPercent }
            .fold(Pair(0f, 0)) { acc, value -> acc.copy(acc.first + value!!, acc.second + 1) }

    return if (notEmptyDiscounts.second != 0) notEmptyDiscounts.first / notEmptyDiscounts.second.toFloat()
    else 0f
}

/**
 * False when there are no service segments, so a service is never treated as hidden without
 * segments; otherwise it is true only if isSelectionHidden holds on every segment.
 */
private fun ServicesSelectionState.iServiceHiddenOnAllSegments(serviceType: ServiceType): Boolean {
    return if (serviceSegments.isNotEmpty()) {
        serviceSegments.all { segment -> isSelectionHidden(serviceType, segment.serviceSegmentId) }
    } else false
}


// Triples of (is comfort seat, seat price, number of seats with that price)
internal fun ServicesSelectionState.getSelectedSeatDescriptions(currentSegment: Int?):
        List<Triple<Boolean, Float, Int>> {
    // Flattens the seats of all passengers and keeps the seats on currentSegment, or every seat
    // when it is null. It groups them by comfort flag, then by price, and counts them. Example:
    // two standard seats at 500 and one comfort seat at 900 give (false, 500, 2) and (true, 900,
    // 1).
    return seatSelection.flatMap { it.value }
            .asSequence()
            .filter {
                it.segmentListIndex == currentSegment && currentSegment != null
                        || currentSegment == null
            }
            .groupBy({ it.isComfortSeat }, { it.seatPrice })
            .mapValues { comfortSeats ->
                comfortSeats.value
                        .groupBy { it }
                        .mapValues { Triple(comfortSeats.key, it.key, it.value.size) }
            }
            .flatMap { it.value.values }
}

/**
 * Turns complects into display names and drops those whose complectNameRu is null. An ordinary
 * complect gives one name with priceRu as discountedPrice and its count from countEntry, or 1 when
 * its id is absent. originalPrice is set only when isEditable is true and hasDiscountPrice holds,
 * and the currency falls back to the literal РУБ.
 */
private fun List<Complect>.mapAsNames(
        countEntry: Map<String, Int>,
        isEditable: Boolean,
        resourceReader: ResourceReader,
        prices: List<Triple<Boolean, Float, Int>> = emptyList()
): List<ServiceName> =
        filter { it.complectNameRu != null }
                .flatMap {
                    with(it) {
                        val complectName = this.complectNameRu!!
                        // seat complect: one name per seat kind and price
                        if (rfisc == "0B5" && prices.isNotEmpty()) {
                            // Each triple becomes one name: comfort seats keep the complect name
                            // and others use the standard seat string. The seat price becomes
                            // discountedPrice and the seat count becomes count, so countEntry
                            // plays no part here.
                            prices.map { (isComfortSeat, price, passengerCount) ->
                                ServiceName(name = if (isComfortSeat) complectName
                                else resourceReader.getString(R.string.booking_services_standard_seat),
                                        currencyCode = this.descriptionRu?.currency ?: "РУБ",
                                        originalPrice = this.priceBeforeDiscount.takeIf { isEditable && this.hasDiscountPrice },
                                        discountedPrice = price,
                                        count = passengerCount)
                            }
                        } else listOf(ServiceName(name = complectName,
                                currencyCode = this.descriptionRu?.currency ?: "РУБ",
                                originalPrice = this.priceBeforeDiscount.takeIf { isEditable && this.hasDiscountPrice },
                                discountedPrice = this.priceRu,
                                count = countEntry[this.id] ?: 1))
                    }
                }

/**
 * forceExcludeServices leaves a type out of the list entirely. forceDisableEditServices keeps the
 * type but makes it not editable, and it is checked for meal, seat booking, baggage and insurance.
 * showMockMealServices is only handed to BookingServicesMock.
 */
class BookingServicesInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val stateAdapter: ServiceSelectionStateAdapter,
    private val analyticsAdapter: ServiceAnalyticsAdapter,
    private val resourceReader: ResourceReader,
    private val forceExcludeServices: Set<ServicesSelection.ServiceType> = emptySet(),
    private val forceDisableEditServices: Set<ServicesSelection.ServiceType> = emptySet(),
    private val showMockMealServices: Boolean
) : BaseUtairRxSingleInteractor<AppFlowType, ServicesSelection>(appTaskScheduler) {

    override fun createSingle(params: AppFlowType): Single<ServicesSelection> {
        // initialize reports whether an initialization ran. The first selection state is then
        // awaited, and an error there is replaced by an empty seat map so the chain goes on. The
        // paired seat map is not used further, and available-services analytics are logged only
        // when initWasPerformed is true.
        return stateAdapter.initialize(params)
            .flatMap { initWasPerformed ->
                stateAdapter.selectionStateChanges()
                    .firstOrError()
                    .map { initWasPerformed to it.seatSelection }
                    .onErrorReturnItem(initWasPerformed to emptyMap())
            }
            .doOnSuccess { (initWasPerformed, _) ->
                if (initWasPerformed) analyticsAdapter.logAnalyticsAvailableServices()
            }
            .map {
                val servicesList = getServiceList()
                // The total sums each service's price, which is the price of the current
                // selection, not purchasedPrice.
                val totalPrice = servicesList.fold(0f) { price, service -> price + service.price }

                // что-то пошло не так, ServicesNotFound
                if (servicesList.isEmpty()) throw createServicesNotFoundError()
                // A built list clears any earlier flow result. The later doOnSuccess then copies
                // the selected complects into the draft, and that step does not run when the chain
                // fails.
                stateAdapter.setServiceFlowResultState(null)
                ServicesSelection(totalPrice, currency = "РУБ", services = servicesList)
            }
            .doOnError {
                // Any failure in the chain, including the error thrown for an empty list, records
                // a flow result: ServiceListEmpty for ServicesNotFound and ServiceListFetchFailed
                // for everything else.
                Timber.e(it, "error initializing services")
                if (it is ServerError.ServicesNotFound) {
                    stateAdapter.setServiceFlowResultState(ServiceFlowResult.ServiceListEmpty)
                } else {
                    stateAdapter.setServiceFlowResultState(ServiceFlowResult.ServiceListFetchFailed)
                }
            }
            .doOnSuccess { initSelectionDraft() }
    }

    /**
     * The order of these checks fixes the order of services in the result: upgrade, baggage,
     * check-in seats, seat booking, meal with any mock services, then insurance. A builder that
     * returns null adds nothing.
     */
    private fun getServiceList(): List<ServicesSelection.Service> {
        val services = ArrayList<ServicesSelection.Service>(ServicesSelection.ServiceType.values().size)
        if (ServicesSelection.ServiceType.UpgradeToBusiness !in forceExcludeServices) {
            getUpdateToBusinessServiceSelectionState()?.let { services += it }
        }
        if (ServicesSelection.ServiceType.Baggage !in forceExcludeServices) {
            getBaggageServiceSelectionState()?.let { services += it }
        }
        if (ServicesSelection.ServiceType.SeatCheckIn !in forceExcludeServices) {
            getSeatCheckInServiceSelectionState()?.let { services += it }
        }
        if (ServicesSelection.ServiceType.SeatBooking !in forceExcludeServices) {
            getSeatBookingServiceSelectionState()?.let { services += it }
        }
        if (ServicesSelection.ServiceType.Meal !in forceExcludeServices) {
            getMealServiceSelectionState()?.let { services += it }
            // BookingServicesMock receives the list and the flag only when meals are not excluded,
            // after the real meal service if there is one.
            BookingServicesMock.addMockServicesIfNeed(services, showMockMealServices)
        }

        if (ServicesSelection.ServiceType.Insurance !in forceExcludeServices) {
            getInsuranceServiceSelectionState()?.let { services += it }
        }
        return services
    }

    private fun getUpdateToBusinessServiceSelectionState(): ServicesSelection.Service? {
        // Only the first upgrade with Available status is offered, and a null or empty upgrade
        // list gives no service. All prices are zero, it is always editable, and the upgrade
        // object travels in payload.
        val upgradeIfAvailable = stateAdapter.getUpgrades()?.firstOrNull { it.status == UpgradeStatus.Available }
        return upgradeIfAvailable?.let {
            val serviceSelection = ServicesSelection.Service(
                type = ServicesSelection.ServiceType.UpgradeToBusiness,
                selectedIds = emptyList(),
                price = 0f,
                minPrice = 0f,
                discountPercent = 0f,
                priceBeforeDiscount = 0f,
                currency = "РУБ",
                purchasedPrice = 0f,
                selectedGroups = listOf(
                    ServicesSelection.ServiceNamesGroup(
                        description = resourceReader.getString(
                            R.string.booking_services_upgrade_to_business_description
                        ),
                        itemNames = emptyList()
                    )
                ),
                purchasedGroups = emptyList(),
                customTitle = null,
                isEditable = true,
                purchasedItemsCount = 0,
                warning = null,
                payload = upgradeIfAvailable
            )
            return serviceSelection
        }
    }

    private fun getMealServiceSelectionState(): ServicesSelection.Service? {
        val state = stateAdapter.getSelectionState()
        // When every segment disables meals, getServiceOrFake still returns a placeholder for a
        // contentless meal service, so the service can be shown as disabled.
        val mealServiceDisabledOnAllSegments =
            isServiceDisabledOnAllSegments(state, ServicesSelection.ServiceType.Meal)
        val serviceMeals = getServiceOrFake(state.services?.meal,
            mealServiceDisabledOnAllSegments)
            ?: return null
        // Purchased meal complects, grouped per service segment.
        val preSelectedComplects = state.purchasedComplects.complectsForServicePerSegment(
            service = serviceMeals,
            allServiceSegments = state.serviceSegments
        )
        // Meals hidden on every segment are dropped unless something was already purchased.
        if (state.iServiceHiddenOnAllSegments(ServicesSelection.ServiceType.Meal) &&
            preSelectedComplects.isEmpty()
        ) {
            return null
        }
        val allSegments = state.allSegmentsForService(ServicesSelection.ServiceType.Meal)
        // The editable selection per segment, over the segments from allSegmentsForService, with
        // disabled segments included.
        val complectsForEditPerSegment = state.selectedComplects.complectsForServicePerSegmentWithDisabled(
            service = serviceMeals,
            allServiceSegmentsForService = allSegments
        )
        // Purchased items keep the service clickable even when every segment is disabled.
        val disabledEverywhere = mealServiceDisabledOnAllSegments &&
                preSelectedComplects.isEmpty()
        val isServiceClickable = ServicesSelection.ServiceType.Meal !in forceDisableEditServices &&
                !disabledEverywhere
        // price sums the discounted priceRu values. priceBeforeDiscount uses priceBeforeDiscount
        // where present. For example, complects of 300 (400 before discount) and 200 give
        // price 500 and priceBeforeDiscount 600. minPrice is 0 when every segment is
        // disabled.
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = complectsForEditPerSegment.values.flatten().map { it.id },
            price = complectsForEditPerSegment.values.flatten()
                .fold(0f) { sum, complect -> sum + complect.priceRu },
            minPrice = if (mealServiceDisabledOnAllSegments) {
                0f
            } else {
                findCheapestComplectPrice(serviceMeals.content)
            },
            discountPercent = serviceMeals.content
                .flatMap { it.complects }
                .getAverageDiscount(),
            priceBeforeDiscount = complectsForEditPerSegment
                .values
                .flatten()
                .fold(0f) { sum, complect -> sum + (complect.priceBeforeDiscount ?: complect.priceRu) },
            currency = "РУБ",
            purchasedPrice = if (preSelectedComplects.values.flatten().isEmpty()) {
                // purchasedPrice is null, not 0, when nothing was purchased; otherwise it is the
                // sum of purchased priceRu values, and purchasedItemsCount sums the per-id counts
                // of the same complects.
                null
            } else {
                preSelectedComplects.values.flatten().fold(0f) { sum, complect -> sum + complect.priceRu }
            },
            selectedGroups = getMealSelectedSegmentGroups(
                complectMap = complectsForEditPerSegment,
                state = state,
                serviceMeals = serviceMeals,
                isServiceClickable = isServiceClickable
            ),
            purchasedGroups = getMealPurchasedSegmentGroups(complectsMap = preSelectedComplects),
            isEditable = isServiceClickable,
            purchasedItemsCount = countComplectsById(preSelectedComplects.values.flatten()).values.sum(),
            warning = serviceMeals.info
        )
    }

    /**
     * Makes one group per segment with purchased meals, carrying route and flight data but no
     * description. Each complect id is listed once with its count, and no original price is shown
     * because isEditable is false.
     */
    private fun getMealPurchasedSegmentGroups(
        complectsMap: Map<ServiceSegment, List<ServicesFormation.Complect>>
    ): List<ServicesSelection.ServiceNamesGroup> {
        return complectsMap.map { (segment, complectsInSegment) ->
            ServicesSelection.ServiceNamesGroup(
                departureCity = segment.departureCity,
                arrivalCity = segment.arrivalCity,
                flightNumberFull = segment.flightNumberFull,
                itemNames = complectsInSegment
                    .distinctBy { it.id }
                    .mapAsNames(
                        countEntry = countComplectsById(complectsInSegment),
                        isEditable = false,
                        resourceReader = resourceReader
                    )
            )
        }
    }

    private fun getMealSelectedSegmentGroups(
        complectMap: Map<ServiceSegment, List<ServicesFormation.Complect>>,
        state: ServicesSelectionState,
        serviceMeals: ServicesFormation.Service,
        isServiceClickable: Boolean
    ): List<ServicesSelection.ServiceNamesGroup> {
        // The disable reason of the first service segment, used only by the single fallback group
        // when the service is not clickable.
        val disabledReason = state.serviceSegments.firstOrNull()?.serviceSegmentId
            ?.let {
                state.getServiceDisableReason(ServicesSelection.ServiceType.Meal, it)
            }
        // A segment's description is its disable reason when there is one, otherwise the service's
        // primaryDescription. isDisabledByServer is true exactly when these two differ.
        val result = complectMap.map { (segment, complectInSegment) ->
            val description = state.getServiceDisableReason(
                serviceType = ServicesSelection.ServiceType.Meal,
                segmentId = segment.serviceSegmentId
            ) ?: serviceMeals.primaryDescription
            ServicesSelection.ServiceNamesGroup(
                departureCity = segment.departureCity,
                arrivalCity = segment.arrivalCity,
                description = description,
                flightNumberFull = segment.flightNumberFull,
                itemNames = complectInSegment
                    .distinctBy { it.id }
                    .mapAsNames(
                        countEntry = countComplectsById(complectInSegment),
                        isEditable = true,
                        resourceReader = resourceReader
                    ),
                isDisabledByServer = description != serviceMeals.primaryDescription
            )
        }.let {
            // If no segment has items, every group is removed. Otherwise disabled segments stay
            // even when empty. Example: A disabled and empty, B with items, and C enabled and
            // empty keep A and B.
            if (it.all { group -> group.itemNames.isEmpty() }) {
                it.filter { group -> group.itemNames.isNotEmpty() }
            } else {
                it.filter { group -> group.isDisabledByServer || group.itemNames.isNotEmpty() }
            }
        }

        // An empty result becomes one group without segment data. It shows primaryDescription when
        // the service is clickable, otherwise the first segment's disable reason, which may be
        // null.
        return if (result.isEmpty()) {
            listOf(
                ServicesSelection.ServiceNamesGroup(
                    description = if (isServiceClickable) serviceMeals.primaryDescription else disabledReason,
                    itemNames = emptyList()
                )
            )
        } else {
            result
        }
    }

    private fun getSeatBookingServiceSelectionState(): ServicesSelection.Service? {
        val state = stateAdapter.getSelectionState()
        val isDisabledOnAllSegments = isServiceDisabledOnAllSegments(state, ServicesSelection.ServiceType.SeatBooking)
        val service = getServiceOrFake(state.services?.seat,
            isDisabledOnAllSegments)
            ?: return null
        // Uses the flat complectsForService, not the per-segment variant, so seat booking always
        // has exactly one selected group and one purchased group.
        val preSelectedComplects = state.purchasedComplects.complectsForService(
            service = service
        )

        // As with meals, a seat service hidden on every segment is dropped unless seats were
        // already purchased.
        if (state.iServiceHiddenOnAllSegments(ServicesSelection.ServiceType.SeatBooking) &&
            preSelectedComplects.isEmpty()) return null
        val complectsForEdit =
            state.selectedComplects.complectsForService(service = service)

        // The price is the sum of seatPrice over the seat selection, read again from the adapter,
        // not a sum of complect prices.
        val seatPrice = stateAdapter.getSelectionState().seatSelection.values.flatten()
            .fold(0f) { sum, seat -> sum + seat.seatPrice }
        // A null segment keeps seats from every segment, so the triples cover the whole trip.
        val specialDescription = state.getSelectedSeatDescriptions(null)
        // Seat complects are taken once by rfisc: their names come from all the selected seats.
        val selectedServiceNames = complectsForEdit.distinctBy {
            if (it.rfisc == "0B5" && specialDescription.isNotEmpty()) it.rfisc else it.id
        }.mapAsNames(
            countEntry = countComplectsById(complectsForEdit),
            isEditable = true,
            resourceReader = resourceReader,
            prices = specialDescription
        )
        val purchasePrice = if (!preSelectedComplects.isEmpty()) {
            preSelectedComplects.fold(0f) { sum, complect -> sum + complect.priceRu }
        } else {
            null
        }
        val purchasedServiceNames =
            preSelectedComplects.distinctBy { it.id }.mapAsNames(
                countEntry = countComplectsById(preSelectedComplects),
                isEditable = false,
                resourceReader = resourceReader
            )
        // Complects with rfisc STR are left out of the cheapest price, and the price is 0 when
        // every segment is disabled.
        val lowestPrice =
            if (isDisabledOnAllSegments) {
                0f
            } else {
                findCheapestComplectPrice(service.content) { it.rfisc != "STR" }
            }

        val disabledEverywhere = isDisabledOnAllSegments &&
                preSelectedComplects.isEmpty()
        val isServiceClickable = ServicesSelection.ServiceType.SeatBooking !in forceDisableEditServices &&
                !disabledEverywhere

        // When the service is disabled everywhere, the description is the first segment's reason;
        // otherwise it is primaryDescription. Both groups use it, and null becomes an empty
        // string.
        val disabledReason = if (disabledEverywhere) {
            state.serviceSegments.firstOrNull()?.serviceSegmentId?.let {
                state.getServiceDisableReason(ServicesSelection.ServiceType.SeatBooking, it)
            }
        } else {
            service.primaryDescription
        }
        // priceBeforeDiscount adds each selected name's discountedPrice, or its originalPrice, or
        // 0, once per name.
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.SeatBooking,
            selectedIds = complectsForEdit.map { it.id },
            price = seatPrice,
            minPrice = lowestPrice,
            discountPercent = service.content
                .flatMap { it.complects }
                .getAverageDiscount(),
            priceBeforeDiscount = selectedServiceNames.fold(0f) { acc, name ->
                acc + (name.discountedPrice ?: name.originalPrice ?: 0f)
            },
            currency = "РУБ",
            purchasedPrice = purchasePrice,
            selectedGroups = listOf(
                ServicesSelection.ServiceNamesGroup(
                    description = disabledReason.orEmpty(),
                    itemNames = selectedServiceNames
                )
            ),
            purchasedGroups = listOf(
                ServicesSelection.ServiceNamesGroup(
                    description = disabledReason.orEmpty(),
                    itemNames = purchasedServiceNames
                )
            ),
            isEditable = isServiceClickable,
            warning = service.info
        )
    }

    /**
     * Built from the check-in seat selection and the purchased check-in seats; it is null only
     * when both are empty. It is never editable, has no discount data and has minPrice 0.
     */
    private fun getSeatCheckInServiceSelectionState(): ServicesSelection.Service? {
        val stateCheckInSelection = stateAdapter.getCheckInSeatSelectionState()
        val state = stateAdapter.getSelectionState()
        val seatService = stateAdapter.getSelectionState().services?.seat
        // Purchased seat complects, or null when there is no seat service, in which case the
        // purchased group has no names.
        val complectsPurchased = seatService?.let {
            state.purchasedComplects.complectsForService(it)
        }
        val selectedCheckInSeats = stateCheckInSelection.values
            .flatMap { it.values }
        val mainSeatOrders = stateAdapter.getCheckInSeatPurchasedState()
        // Purchased seats take their price from matching complects, and seats with no match are
        // left out.
        val purchasedCheckInSeats = complectsPurchased?.let { matchPricesWithCheckinPurchasedSeats(mainSeatOrders, it) }

        if (stateCheckInSelection.isEmpty() && mainSeatOrders.isEmpty()) return null
        val priceSelected = selectedCheckInSeats.fold(0f) { sum, seat -> sum + seat.price }
        // purchasedPrice sums the stored seat prices from the purchased state, not the matched
        // complect prices.
        val pricePurchased = mainSeatOrders.values.flatMap { it.values }.fold(0f) { sum, seat -> sum + seat.price }

        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.SeatCheckIn,
            selectedIds = selectedCheckInSeats.mapNotNull { it.serviceId },
            price = priceSelected,
            minPrice = 0f,
            discountPercent = null,
            priceBeforeDiscount = null,
            currency = "РУБ",
            purchasedPrice = pricePurchased,
            selectedGroups = listOf(
                ServicesSelection.ServiceNamesGroup(
                    itemNames = if (priceSelected > 0) {
                        // Selected names appear only when the selected seats cost more than zero
                        // in total.
                        selectedCheckInSeats.extractServiceNameFromSeatPositions()
                    } else {
                        emptyList()
                    }
                )
            ),
            purchasedGroups = listOf(
                ServicesSelection.ServiceNamesGroup(
                    itemNames = purchasedCheckInSeats?.extractServiceNameFromSeatPositions() ?: emptyList()
                )
            ),
            isEditable = false,
            warning = null
        )
    }

    /**
     * Groups seats by comfort flag, then by price, and makes one name per pair with its count. A
     * price of 0 or less gives a null discountedPrice. Example: comfort 900, comfort 900 and
     * standard 0 give comfort at 900 with count 2 and standard with no price and count 1.
     */
    private fun List<SeatPosition>.extractServiceNameFromSeatPositions(): List<ServicesSelection.ServiceName> {
        return groupBy { it.isComfortSeat }
            .entries
            .flatMap { (isComfort, seats) ->
                seats.map { it.price }
                    .groupBy { it }
                    .map { (price, values) -> Triple(isComfort, price, values.size) }
            }
            .map {
                ServicesSelection.ServiceName(
                    name = if (it.first) {
                        resourceReader.getString(R.string.booking_services_seat_comfort)
                    } else {
                        resourceReader.getString(R.string.booking_services_standard_seat)
                    },
                    currencyCode = "РУБ",
                    discountedPrice = if (it.second > 0) it.second else null,
                    count = it.third
                )
            }
    }

    private fun matchPricesWithCheckinPurchasedSeats(
        purchasedState: Map<String, Map<String, SeatPosition>>,
        purchasedComplects: List<ServicesFormation.Complect>
    ): List<SeatPosition> {
        val result = mutableListOf<SeatPosition>()
        for ((segmentId, values) in purchasedState) {
            for ((passengerId, seatPosition) in values) {
                // The first complect whose applicability lists both this segment id and this
                // passenger id sets the seat price; a null applicability or list counts as no
                // match.
                val matchComplect = purchasedComplects.firstOrNull {
                    it.applicability?.segments?.contains(segmentId) ?: false
                            && it.applicability?.passengers?.contains(passengerId) ?: false
                }

                if (matchComplect != null) {
                    result += seatPosition.copy(price = matchComplect.priceRu)
                }
            }
        }
        return result
    }

    private fun getBaggageServiceSelectionState(): ServicesSelection.Service? {
        val state = stateAdapter.getSelectionState()
        // state.services must be non-null here. A baggage service that is null or has no content
        // gives no entry.
        val serviceBaggage = state.services!!.baggage
            .takeIf { !it?.content.isNullOrEmpty() }
            ?: return null

        val complectsForEdit =
            serviceBaggage.let {
                state.selectedComplects.complectsForService(
                    service = it
                )
            }

        val preSelectedComplects = state.selectedComplects.entries
            .groupBy { (key, _) -> key == "TO" }

        val complectsPurchased =
            serviceBaggage
                .let {
                    state.purchasedComplects.complectsForService(
                        service = it
                    )
                }

        // Unlike meals and seats, minPrice is not zeroed for disabled segments, and editability
        // depends only on forceDisableEditServices. purchasedPrice is null and purchasedGroups is
        // empty when nothing was purchased.
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Baggage,
            selectedIds = complectsForEdit.map { it.id },
            price = complectsForEdit.fold(0f) { sum, complect -> sum + complect.priceRu },
            minPrice = findCheapestComplectPrice(serviceBaggage.content),
            discountPercent = serviceBaggage.content
                .flatMap { it.complects }
                .getAverageDiscount(),
            priceBeforeDiscount = complectsForEdit.fold(0f) { sum, complect ->
                sum + (complect.priceBeforeDiscount ?: complect.priceRu)
            },
            currency = "РУБ",
            purchasedPrice = if (!complectsPurchased.isEmpty()) {
                complectsPurchased.fold(0f) { sum, complect -> sum + complect.priceRu }
            } else {
                null
            },
            selectedGroups = listOf(
                ServicesSelection.ServiceNamesGroup(
                    description = serviceBaggage.primaryDescription.orEmpty(),
                    itemNames = complectsForEdit.distinctBy { it.id }.mapAsNames(
                        countEntry = countComplectsById(complectsForEdit),
                        isEditable = true,
                        resourceReader = resourceReader
                    )
                )
            ),
            purchasedGroups = if (complectsPurchased.isEmpty()) {
                emptyList()
            } else {
                listOf(
                    ServicesSelection.ServiceNamesGroup(
                        description = serviceBaggage.primaryDescription.orEmpty(),
                        itemNames = complectsPurchased.distinctBy { it.id }.mapAsNames(
                            countEntry = countComplectsById(complectsPurchased),
                            isEditable = false,
                            resourceReader = resourceReader
                        )
                    )
                )
            },
            isEditable = ServicesSelection.ServiceType.Baggage !in forceDisableEditServices,
            warning = serviceBaggage.info
        )
    }

    private fun getInsuranceServiceSelectionState(): ServicesSelection.Service? {
        val state = stateAdapter.getSelectionState()
        // state.services must be non-null here. An insurance service without content, or without a
        // first complect, gives no entry.
        val serviceInsurance = state.services!!.insurance
            .takeIf { !it?.content.isNullOrEmpty() }
            ?: return null

        // The passenger count becomes the count on the price name of the insurance item.
        val passengerCount = stateAdapter.getPassengerServices().size

        val complect = serviceInsurance.firstComplect ?: return null

        // Only the first complect is priced and shown; isAdded and isPurchased decide which price
        // fields and groups are filled.
        val isAdded = isInsuranceAdded(state, serviceInsurance)
        val isPurchased = isInsurancePurchased(state)

        // Purchased insurance cannot be edited again.
        val isServiceClickable = !isPurchased &&
                ServicesSelection.ServiceType.Insurance !in forceDisableEditServices

        val pricePurchased: Float? = if (isPurchased) {
            calculateInsurancePrice(complect)
        } else {
            null
        }

        val pricesSelected: Float = if (isAdded) {
            calculateInsurancePrice(complect)
        } else {
            0f
        }

        // The names use the complect's currency when it has one, while the service itself always
        // uses РУБ.
        val currency = complect.descriptionRu?.currency ?: "РУБ"

        val serviceDirectionName = complect.descriptionRu?.packageName

        // A missing package name is only logged. The null or blank value is still passed on as
        // customTitle.
        if (serviceDirectionName.isNullOrBlank()) {
            Timber.e("failed to extract insurance item directionTitle, check response/conversion functions!")
        }

        // The same two names feed both the selected group and the purchased group; each group
        // shows them only when its flag is set.
        val listOfPurchasedInsuranceNames =
            serviceInsurance.getInsuranceComplectNames(complect, passengerCount, currency)

        // priceBeforeDiscount is taken straight from the complect and may be null.
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Insurance,
            selectedIds = if (isAdded) listOf(complect.id) else emptyList(),
            price = pricesSelected,
            minPrice = findCheapestComplectPrice(serviceInsurance.content),
            discountPercent = serviceInsurance.content
                .flatMap { it.complects }
                .getAverageDiscount(),
            priceBeforeDiscount = complect.priceBeforeDiscount,
            currency = "РУБ",
            purchasedPrice = pricePurchased,
            selectedGroups = serviceInsurance.getInsuranceSelectedSegmentGroups(
                prices = complect.priceBeforeDiscount,
                isAdded = isAdded,
                listOfPurchasedInsuranceNames = listOfPurchasedInsuranceNames
            ),
            purchasedGroups = serviceInsurance.getInsurancePurchasedSegmentGroups(
                isPurchased = isPurchased,
                listOfPurchasedInsuranceNames = listOfPurchasedInsuranceNames
            ),
            isEditable = isServiceClickable,
            warning = serviceInsurance.info,
            customTitle = serviceDirectionName
        )
    }

    private fun ServicesFormation.Service.getInsurancePurchasedSegmentGroups(
        isPurchased: Boolean,
        listOfPurchasedInsuranceNames: List<ServicesSelection.ServiceName>
    ): List<ServicesSelection.ServiceNamesGroup> {
        return listOf(
            ServicesSelection.ServiceNamesGroup(
                description = this.primaryDescription.orEmpty(),
                itemNames = if (!isPurchased) emptyList() else listOfPurchasedInsuranceNames
            )
        )
    }

    /**
     * The complect's priceBeforeDiscount is formatted with an empty currency string as the text to
     * strike through; a null price gives no such text.
     */
    private fun ServicesFormation.Service.getInsuranceSelectedSegmentGroups(
        prices: Float?,
        isAdded: Boolean,
        listOfPurchasedInsuranceNames: List<ServicesSelection.ServiceName>
    ): List<ServicesSelection.ServiceNamesGroup> {
        return listOf(
            ServicesSelection.ServiceNamesGroup(
                description = this.primaryDescription.orEmpty(),
                textToStrikeThroughInSubtitle = prices?.let { formatPriceNumber(it, "") },
                itemNames = if (!isAdded) emptyList() else listOfPurchasedInsuranceNames
            )
        )
    }

    /**
     * Returns two names: the package type, or primaryDescription when it is missing, with no
     * price; then an unnamed price row carrying priceRu, the original price when discounted, and
     * the passenger count.
     */
    private fun ServicesFormation.Service.getInsuranceComplectNames(
        it: ServicesFormation.Complect,
        passengerCount: Int,
        currency: String
    ): List<ServicesSelection.ServiceName> {
        return listOf(
            ServicesSelection.ServiceName(
                name = it.descriptionRu?.packageType ?: this.primaryDescription.orEmpty(),
                currencyCode = currency
            ),
            ServicesSelection.ServiceName(
                name = "",
                currencyCode = currency,
                originalPrice = if (it.hasDiscountPrice) it.priceBeforeDiscount else null,
                discountedPrice = it.priceRu,
                count = passengerCount
            )
        )
    }

    private fun isServiceDisabledOnAllSegments(
        state: ServicesSelectionState,
        type: ServicesSelection.ServiceType
    ): Boolean {
        // False when there are no segments; otherwise true only if isSelectionDisabled holds for
        // the type on every segment.
        return state.serviceSegments
            .isNotEmpty() &&
                state.serviceSegments.all { segment ->
                    state.isSelectionDisabled(
                        serviceType = type,
                        segmentId = segment.serviceSegmentId
                    )
                }
    }

    /**
     * Starts the selection draft (which the meal screens edit) from the selected complects.
     */
    private fun initSelectionDraft() {
        // Replaces any earlier draft with the current selected complects each time the list loads
        // successfully.
        val state = stateAdapter.getSelectionState()
        stateAdapter.saveSelectionState(
            state.copy(
                selectionDraft = state.selectedComplects
            )
        )
    }
}
