/*
 * Works out, for each service type, which flight segments and passengers its complects apply to;
 * turns the nested user-selection maps back into complect objects; builds the ordered segment list
 * from the outbound and return offers; and computes prices and insurance status. Whether a service
 * is offered on a segment comes from two sources that are combined: the complects' own
 * applicability lists, and the first disable reason in ServicesSelectionState that matches the
 * segment and service key. That reason hides the service when it is "server" and disables it, with
 * a description, when it is "direction". Baggage is tracked per direction ("TO"/"BACK") rather
 * than per segment, and the literal "ALL" acts as a wildcard in applicability lists and selection
 * maps.
 */
package ru.ralvodex.utair.domain.interactors.services

import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey

/**
 * Result is built from the complects' applicability segments, not from serviceSegments, so it can
 * hold ids such as "ALL" that no segment carries; only ids derived from serviceSegments are
 * checked for hidden status.
 */
internal fun getSegmentIdsWithAvailableComplects(
    serviceType: ServiceType,
    servicesSelectionState: ServicesSelectionState,
    disabledSegmentIds: Set<String>
): Set<String> {
    // For baggage every outbound segment maps to the same "TO" id, so the list can repeat ids;
    // that is harmless because it only feeds a filter and removeAll.
    val allSegmentIds = servicesSelectionState.serviceSegments.map { serviceSegment ->
        if (serviceType == ServiceType.Baggage) {
            serviceSegment.direction.toServiceSegmentId()
        } else {
            serviceSegment.serviceSegmentId
        }
    }

    // A segment counts as hidden when its first matching disable reason is "server"; SeatCheckIn
    // and Insurance are never hidden.
    val segmentIdsWithHiddenType = allSegmentIds.filter { segmentId ->
        servicesSelectionState.isSelectionHidden(serviceType, segmentId)
    }

    // 0 Выбираем комплекты для данной услуги
    val serviceComplects = getServiceComplects(serviceType, servicesSelectionState) ?: emptyList()

    // 1 Первым делом делаем множество всех возможных сегментов для которых есть комплекты
    val segmentIdsWithAnyComplect = serviceComplects.flatMap { complect ->
        complect.applicability?.segments ?: emptyList()
    }.toMutableSet()

    // 2 Выкидываем все сегменты, на которых услуга отключена
    segmentIdsWithAnyComplect.removeAll(disabledSegmentIds)

    // Выкидываем и все сегменты, для которых по другой причине услуга оказалась скрыта
    segmentIdsWithAnyComplect.removeAll(segmentIdsWithHiddenType)

    // Disabled segments are removed here; allSegmentsForService adds them back from the other
    // helper so they can be shown with a reason.
    return segmentIdsWithAnyComplect
}

/**
 * Maps each segment id whose first matching disable reason is "direction" to that reason's
 * description, or to an empty string when no description is present.
 */
internal fun getSegmentIdsWithDisabledComplects(
    serviceType: ServiceType,
    servicesSelectionState: ServicesSelectionState
): Map<String, String> {
    // Repeated baggage ids such as two "TO" entries collapse into one key in toMap.
    val allSegmentIds = servicesSelectionState.serviceSegments.map { serviceSegment ->
        if (serviceType == ServiceType.Baggage) {
            serviceSegment.direction.toServiceSegmentId()
        } else {
            serviceSegment.serviceSegmentId
        }
    }

    // Сегменты, на которых данная услуга отключена, вместе с причиной отключения
    return allSegmentIds
        .filter { segmentId ->
            servicesSelectionState.isSelectionDisabled(serviceType, segmentId)
        }
        .map { segmentId ->
            segmentId to servicesSelectionState.getServiceDisableReason(serviceType, segmentId).orEmpty()
        }
        .toMap()
}

/**
 * A complect with null applicability contributes no passengers; a complect whose segments include
 * "ALL" matches any segmentId, and the result can itself contain "ALL".
 */
fun getPassengerIdsWithAvailableComplects(
    serviceGroups: List<ServicesFormation.ServiceGroup>,
    segmentId: String
): Set<String> {
    return serviceGroups
        .flatMap { it.complects }
        .map { it.applicability }
        .filter { (it?.segments ?: emptyList()).containsOrAll(segmentId) }
        .flatMap { it?.passengers ?: emptyList() }
        .toSet()
}

/**
 * Matches when the segments list has segmentId or "ALL"; null applicability never matches.
 */
fun ServicesFormation.Complect.isApplicableOnSegment(
    segmentId: String
) = (applicability?.segments ?: emptyList()).containsOrAll(segmentId)

/**
 * Same rule as isApplicableOnSegment, applied to the passengers list.
 */
fun ServicesFormation.Complect.isApplicableForPassenger(
    passengerId: String
) = (applicability?.passengers ?: emptyList()).containsOrAll(passengerId)

/**
 * Keeps complects that pass both the segment check and the passenger check, with "ALL" accepted in
 * either list.
 */
fun List<ServicesFormation.Complect>.filterByIds(
    segmentId: String,
    passengerId: String
): List<ServicesFormation.Complect> = filter { complect ->
    complect.isApplicableOnSegment(segmentId) &&
            (complect.applicability?.passengers ?: emptyList()).containsOrAll(passengerId)
}

/**
 * "ALL" is the wildcard that makes any id match.
 */
fun List<String>.containsOrAll(id: String) =
    contains(id) || contains("ALL")

fun Set<String>.containsOrAll(id: String) =
    contains(id) || contains("ALL")

/**
 * Drops the segment ids; a complect selected several times appears once per selection.
 */
internal fun Map<String, Map<String, Set<String>>>.complectsForService(
    service: ServicesFormation.Service
) = this.complectsForServicePerSegmentId(service).map { it.second }

/**
 * Uses an exact contains with no "ALL" wildcard, unlike containsOrAll. Every direction gets an
 * entry, so a direction without complects maps to an empty set.
 */
internal fun getAvailableDefaultsPerDirection(
    directions: Set<String>,
    complects: List<ServicesFormation.Complect>
): Map<String, Set<ServicesFormation.Complect>> {
    return directions.map { direction ->
        direction to complects.asSequence()
            .filter { complect ->
                complect.applicability?.segments?.contains(direction) ?: false
            }
            .toSet()
    }.toMap()
}

/**
 * Every segment in allServiceSegmentsForService becomes a key. For example, if segments 0 and 1
 * exist and only "0" has a selection, segment 1 maps to an empty list. Selections for ids outside
 * the list are dropped.
 */
internal fun Map<String, Map<String, Set<String>>>.complectsForServicePerSegmentWithDisabled(
    service: ServicesFormation.Service,
    allServiceSegmentsForService: List<ServiceSegment>
): Map<ServiceSegment, List<ServicesFormation.Complect>> = complectsForServicePerSegmentId(service).groupBy(
    { pair -> pair.first },
    { pair -> pair.second }
)
    .let { map ->
        allServiceSegmentsForService.associateWith {
            // Lookup is by serviceSegmentId, so the keys of the receiver map must use the same
            // ids.
            map[it.serviceSegmentId] ?: emptyList()
        }
    }


/**
 * Unlike the WithDisabled variant, only segments that have at least one selection appear. Pairs
 * whose id matches no known segment are discarded by mapNotNull.
 */
internal fun Map<String, Map<String, Set<String>>>.complectsForServicePerSegment(
    service: ServicesFormation.Service,
    allServiceSegments: List<ServiceSegment>
): Map<ServiceSegment, List<ServicesFormation.Complect>> = complectsForServicePerSegmentId(service).mapNotNull { pair ->
    val segment = allServiceSegments.firstOrNull { it.serviceSegmentId == pair.first }
    segment?.let { it to pair.second }
}.groupBy(
    { pair -> pair.first },
    { pair -> pair.second }
)

/**
 * Returns the segments whose id is in the union of the available and disabled ids. If that union
 * contains "ALL", every segment passes.
 */
internal fun ServicesSelectionState.allSegmentsForService(
    serviceType: ServiceType
) = getSegmentIdsWithDisabledComplects(serviceType, this).let { disabledSegmentsMap ->
    (getSegmentIdsWithAvailableComplects(serviceType, this, disabledSegmentsMap.keys) + disabledSegmentsMap.keys).let { allSegmentIdsForService ->
        serviceSegments.filter { serviceSegment ->
            allSegmentIdsForService.containsOrAll(serviceSegment.serviceSegmentId)
        }
    }
}

/**
 * @return [List] of pairs of segmentId and complect like: SegmentId to Complect
 */
fun Map<String, Map<String, Set<String>>>.complectsForServicePerSegmentId(
    service: ServicesFormation.Service
): List<Pair<String, ServicesFormation.Complect>> = with(service.content.flatMap { it.complects }) {
    // Ids of all complects across the service's content groups, so the selections can be narrowed
    // to this service.
    val complectIds = map { it.id }

    // Flattens segmentId → inner map → id set into (segmentId, complectId) pairs and ignores the
    // inner keys. Ids belonging to other services are skipped, so one selection map can hold
    // several services. A complect picked under two inner keys yields two pairs.
    this@complectsForServicePerSegmentId.flatMap { (segmentId, complectIdsPerPassengerIdsMap) ->
        complectIdsPerPassengerIdsMap.values.flatMap { selectedComplectIds ->
            selectedComplectIds.filter { complectId ->
                complectId in complectIds
            }.map { segmentId to it }
        }
    }.map { pair ->
        val segmentId = pair.first
        val selectedComplectId = pair.second

        // Throws IllegalStateException when a selected id exists in the service but is not
        // applicable on that segment, with "ALL" treated as applicable.
        val first = firstOrNull { complect ->
            complect.id == selectedComplectId && complect.isApplicableOnSegment(segmentId)
        } ?: error(
            "user selection contains unapplicable complect: " +
                    "id=$selectedComplectId, segmentId=$segmentId"
        )

        Pair(segmentId, first)
    }
}

/**
 * Outbound segments come first, then return segments, numbered continuously. For example, two
 * outbound segments and one return segment become indices 0 and 1 (To) and 2 (Back). A null offer
 * gives outbound segments only.
 */
fun initializeServiceSegments(
    forwardOffer: FlightOffer,
    offer: FlightOffer?
): List<ServiceSegment> = (
        forwardOffer.flight.segments.map { flightSegment ->
            flightSegment to Direction.To
        } + (offer?.flight?.segments?.map { it to Direction.Back } ?: emptyList())
        ).mapIndexed { index, pair ->
        pair.let { (flightSegment, direction) ->
            ServiceSegment(
                index,
                flightSegment.departureCityName,
                flightSegment.departureCityCode,
                flightSegment.arrivalCityName,
                flightSegment.arrivalCityCode,
                direction,
                flightSegment.flightNumberFull,
                flightSegment.duration
            )
        }
    }

/**
 * Each key must resolve to a baggage item, or !! throws. Because the keys form a Set, each
 * distinct key adds its price once.
 */
fun calculateBaggageTotalSum(
    segments: List<BaggageSelection.Segment>,
    selectedComplects: Set<BaggageServiceKey>
): Float = selectedComplects
    .map { key -> segments.findBaggageItem(key)!! }
    .map(BaggageSelection.Baggage::price).sum()

fun isInsuranceAdded(
    serviceSelectionState: ServicesSelectionState,
    service: ServicesFormation.Service?
): Boolean {
    // Insurance is selected under the "ALL" segment and "ALL" inner key. A null service or a
    // service with no first complect gives false.
    val insuranceComplectId = service?.firstComplect?.id ?: return false

    return serviceSelectionState
        .selectedComplects["ALL"]
        ?.get("ALL")
        ?.contains(insuranceComplectId) ?: false
}

fun isInsurancePurchased(serviceSelectionState: ServicesSelectionState): Boolean {
    // Same check as isInsuranceAdded, but the service comes from the state and the lookup uses
    // purchasedComplects.
    val insuranceComplectId = serviceSelectionState.services?.insurance?.firstComplect?.id
        ?: return false

    return serviceSelectionState
        .purchasedComplects["ALL"]
        ?.get("ALL")
        ?.contains(insuranceComplectId) ?: false
}

/**
 * умножаем количество страховок на цену страховки
 */
fun calculateInsurancePrice(insuranceComplect: ServicesFormation.Complect): Float =
    (insuranceComplect.maxCount ?: 0) * insuranceComplect.priceRu

/**
 * Ищем самую дешевую цену во всем контенте комплектов.
 */
fun findCheapestComplectPrice(
    groups: List<ServicesFormation.ServiceGroup>,
    function: ((ServicesFormation.Complect) -> Boolean)? = null
): Float = groups
    .flatMap { it.complects }
    .let {
        // A null predicate keeps every complect.
        function?.let { predicate -> it.filter(predicate) } ?: it
    }
    .minByOrNull {
        // An empty result yields 0f, so 0 can mean either no complects or a free one.
        it.priceRu
    }?.priceRu ?: 0f

/**
 * For example, ids [a, a, b] give {a=2, b=1}.
 */
fun countComplectsById(complects: List<ServicesFormation.Complect>): Map<String, Int> =
    complects.groupingBy { it.id }
        .eachCount()

/**
 * True only when the pre-discount price is strictly higher than priceRu.
 */
val ServicesFormation.Complect.hasDiscountPrice: Boolean
    get() = priceBeforeDiscount != null && priceBeforeDiscount > priceRu


/**
 * SeatCheckIn and UpgradeToBusiness have no complect source here; the caller turns the null into
 * an empty list, so those types yield no available segments.
 */
private fun getServiceComplects(
    type: ServiceType,
    state: ServicesSelectionState
): List<ServicesFormation.Complect>? {
    val service = when (type) {
        ServiceType.Meal -> state.services?.meal
        ServiceType.SeatBooking -> state.services?.seat
        ServiceType.Baggage -> state.services?.baggage
        ServiceType.SeatCheckIn -> null
        ServiceType.UpgradeToBusiness -> null
        ServiceType.Insurance -> state.services?.insurance
    }
    return service?.content?.flatMap { it.complects }
}

fun ServicesSelectionState.isSelectionHidden(
    serviceType: ServiceType,
    segmentId: String
): Boolean = when (serviceType) {
    // Each type is mapped to the string key that disable reasons list in serviceTypes.
    ServiceType.Meal -> isServiceGroupHidden(this, MEAL, segmentId)
    ServiceType.SeatBooking -> isServiceGroupHidden(this, SEAT, segmentId)
    ServiceType.Baggage -> isServiceGroupHidden(this, BAGGAGE, segmentId)
    ServiceType.SeatCheckIn -> false
    ServiceType.Insurance -> false
    ServiceType.UpgradeToBusiness -> isServiceGroupHidden(this, UPGRADE, segmentId)
}

fun ServicesSelectionState.isSelectionDisabled(
    serviceType: ServiceType,
    segmentId: String
): Boolean = when (serviceType) {
    ServiceType.Meal -> isServiceGroupDisabled(this, MEAL, segmentId)
    ServiceType.SeatBooking -> isServiceGroupDisabled(this, SEAT, segmentId)
    ServiceType.Baggage -> isServiceGroupDisabled(this, BAGGAGE, segmentId)
    ServiceType.SeatCheckIn -> false
    ServiceType.Insurance -> false
    ServiceType.UpgradeToBusiness -> isServiceGroupDisabled(this, UPGRADE, segmentId)
}

/**
 * Non-null only when the first matching reason is "direction"; the description is passed through
 * nullIfBlank.
 */
fun ServicesSelectionState.getServiceDisableReason(
    serviceType: ServiceType,
    segmentId: String
): String? = when (serviceType) {
    ServiceType.Meal -> serviceGroupDisabledReason(this, MEAL, segmentId)
    ServiceType.SeatBooking -> serviceGroupDisabledReason(this, SEAT, segmentId)
    ServiceType.Baggage -> serviceGroupDisabledReason(this, BAGGAGE, segmentId)
    ServiceType.SeatCheckIn -> null
    ServiceType.Insurance -> null
    ServiceType.UpgradeToBusiness -> serviceGroupDisabledReason(this, UPGRADE, segmentId)
}

/**
 * Baggage segment ids; these must match the ids used in baggage complect applicability.
 */
private fun Direction.toServiceSegmentId() = when (this) {
    Direction.To -> "TO"
    Direction.Back -> "BACK"
}

/**
 * Walks segment, then passenger, then baggage item by id from the key, and returns null at the
 * first miss.
 */
private fun List<BaggageSelection.Segment>.findBaggageItem(key: BaggageServiceKey): BaggageSelection.Baggage? = firstOrNull {
    it.id == key.segmentId
}?.passengers?.firstOrNull { passenger ->
    passenger.id == key.passengerId
}?.baggageList?.firstOrNull { baggageItem ->
    baggageItem.id == key.complectId
}

private fun isServiceGroupHidden(
    state: ServicesSelectionState,
    serviceKey: String,
    segmentId: String
): Boolean {
    // Only the first reason matching both segment and service key counts; if that reason is
    // "direction", a later "server" reason is ignored.
    val disableReason = state.disableReasons.firstOrNull { reason ->
        reason.segmentId == segmentId && reason.serviceTypes?.contains(serviceKey) == true
    }
    return disableReason?.reason == DISABLE_REASON_SERVER
}

private fun isServiceGroupDisabled(
    state: ServicesSelectionState,
    serviceKey: String,
    segmentId: String
): Boolean {
    // The same first-match rule as isServiceGroupHidden, so a service group on a segment is never
    // both hidden and disabled.
    val disableReason = state.disableReasons.firstOrNull { reason ->
        reason.segmentId == segmentId && reason.serviceTypes?.contains(serviceKey) == true
    }
    return disableReason?.reason == DISABLE_REASON_DIRECTION
}

private fun serviceGroupDisabledReason(
    state: ServicesSelectionState,
    serviceKey: String,
    segmentId: String
): String? {
    val disableReason = state.disableReasons.firstOrNull { reason ->
        reason.segmentId == segmentId && reason.serviceTypes?.contains(serviceKey) == true
    }?.takeIf {
        it.reason == DISABLE_REASON_DIRECTION
    }
    return disableReason?.description?.nullIfBlank()
}

/**
 * Service keys matched against DisableReason.serviceTypes.
 */
private const val MEAL = "meal"

private const val SEAT = "seat"

private const val BAGGAGE = "baggage"

private const val UPGRADE = "upgrade"

/**
 * Reason value that disables a service group but still shows it with a description.
 */
private const val DISABLE_REASON_DIRECTION = "direction"

/**
 * Reason value that hides a service group entirely.
 */
private const val DISABLE_REASON_SERVER = "server"
