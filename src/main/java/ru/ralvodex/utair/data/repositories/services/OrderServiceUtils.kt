package ru.ralvodex.utair.data.repositories.services

import ru.ralvodex.utair.data.mappers.orders.toDomainModel
import ru.ralvodex.utair.domain.interactors.services.isApplicableForPassenger
import ru.ralvodex.utair.domain.interactors.services.isApplicableOnSegment
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.orders.OrderComplect
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Applicability as SApplicability
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Complect as SComplect
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Service as SService
import ru.ralvodex.utair.domain.models.services.ServicesFormation.ServiceGroup as SServiceGroup
import ru.ralvodex.utair.network.errors.ServerError

import timber.log.Timber

fun mergeComplectsIntoService(
    // the service is optional - if it's null,
    // a new service is created from the first complect
    service: SService?,
    complects: List<OrderComplect>
): SService? {
    // An empty list returns the input unchanged, including null.
    if (complects.isEmpty()) {
        return service
    }
    // A new service is built from the first complect in input order, before sorting.
    val existingService = service ?: complects.first().toJsonService()
    val content = existingService.content.toMutableList()
    // Complects are applied in sortOrder, and later complects see the groups changed by earlier
    // ones.
    val sortedComplects = complects.sortedBy { it.sortOrder }
    sortedComplects.forEach { purchasedComplect ->
        // todo: service group should be found the same way as the complect is found
        //       (based on RFISC and type2 values)

        // Trying to get a service group for a complect from the service but not from
        // the previously processed complects in this method will lead to messing up
        // the service groups:
        // we could first add a byo surcharge complect, only to replace it with another
        // service group object again if a byo suitcase complect is encountered next
        // despite belonging to the same group. To avoid that, we check the new,
        // modified content first

        val contentGroup = content
            .find { it.code == purchasedComplect.serviceGroupCode }
        // not using a let + ?: construct here
        val existingGroup = if (contentGroup != null) {
            contentGroup
        } else {
            existingService.content.find { it.code == purchasedComplect.serviceGroupCode }
        }
        var serviceGroup = existingGroup ?: purchasedComplect.toJsonServiceGroup()

        val availableComplect = findAvailableComplect(serviceGroup, purchasedComplect)

        val updatedComplects = updateServiceGroupComplects(serviceGroup, availableComplect, purchasedComplect)
        if (updatedComplects != null) {
            serviceGroup = serviceGroup.copy(complects = updatedComplects)
        }

        // the content is only touched when the group is new or has changed
        if (existingGroup != serviceGroup) {
            // Groups are matched by code; an unknown code is appended at the end of the content.
            val indexOfOldGroup = content.indexOfFirst { it.code == serviceGroup.code }
            Timber.d("replacing or adding a service group ${serviceGroup.code} to a service with ${content.size} groups")
            if (indexOfOldGroup == -1) {
                content.add(serviceGroup)
            } else {
                content[indexOfOldGroup] = serviceGroup
            }
            Timber.d("service now contains ${content.size} groups")
        }
    }
    // A copy is returned even when no group changed.
    return existingService.copy(
        content = content
    )
}

/**
 * Merges the purchased baggage complects that have a positive discount into the service groups.
 * For each purchased complect a matching group and complect are looked up. The purchased
 * complect's passenger is removed from the matching complect's applicability and the purchased
 * complect is added to the group. A new service group is created if there is no such group yet.
 *
 * @param[service]    existing service, or null to create a new one from the first complect
 * @param[complects]  purchased service complects
 */
fun mergeBaggageComplectsIntoService(
    // the service is optional - if it's null,
    // a new service is created from the first complect
    service: SService?,
    complects: List<OrderComplect>
): SService? {
    if (complects.isEmpty()) {
        return service
    }
    val existingService = service ?: complects.first().toJsonService()
    val content = existingService.content.toMutableList()
    // Complects with a zero or negative discount are skipped, yet a null service is still built
    // from the first complect of the unfiltered list.
    val sortedComplects = complects.sortedBy { it.sortOrder }
        .filter { it.discountPercent > 0 }
    sortedComplects.forEach { purchasedComplect ->
        val contentGroup = content.find { it.code == purchasedComplect.serviceGroupCode }
            ?: existingService.content.find { it.code == purchasedComplect.serviceGroupCode }
        // Matches on RFISC, complect id, segment and passenger across all current groups, so the
        // group found here can differ from the one named by serviceGroupCode and takes precedence
        // over it.
        val contentGroupUpdatePair = findAvailableBaggageGroupToComplect(content, purchasedComplect)

        var serviceGroup = contentGroupUpdatePair?.first ?: contentGroup ?: purchasedComplect.toJsonServiceGroup()
        val availableComplect = contentGroupUpdatePair?.second

        val updatedComplects = updateServiceGroupBaggageComplects(serviceGroup, availableComplect, purchasedComplect)
        if (updatedComplects != null) {
            serviceGroup = serviceGroup.copy(complects = updatedComplects)
        }

        // the content is only touched when the group is new or has changed
        if (contentGroup != serviceGroup) {
            val indexOfOldGroup = content.indexOfFirst { it.code == serviceGroup.code }
            Timber.d("replacing or adding a service group ${serviceGroup.code} to a service with ${content.size} groups")
            if (indexOfOldGroup == -1) {
                content.add(serviceGroup)
            } else {
                content[indexOfOldGroup] = serviceGroup
            }
            Timber.d("service now contains ${content.size} groups")
        }
    }
    return existingService.copy(
        content = content
    )
}

private fun findAvailableBaggageGroupToComplect(
    groups: List<SServiceGroup>,
    baggageComplect: OrderComplect
): Pair<SServiceGroup, SComplect>? {
    val segmentId = baggageComplect.segmentId
    val rfisc = baggageComplect.rfisc
    val passengerId = baggageComplect.passengerId
    // Without a segment, RFISC or passenger no match is possible, and the purchased complect is
    // simply appended to its group.
    if (segmentId == null ||
        rfisc == null ||
        passengerId == null
    ) {
        return null
    }

    // The first matching complect in the first matching group, in content order, wins.
    groups.forEach { serviceGroup ->
        val complect = serviceGroup.complects.firstOrNull {
            it.rfisc != null && it.rfisc == rfisc &&
                    it.id == baggageComplect.id &&
                    it.isApplicableOnSegment(segmentId) &&
                    it.isApplicableForPassenger(passengerId)
        }
        if (complect != null) {
            return serviceGroup to complect
        }
    }

    return null
}

@Suppress("destructuring_in_nested_block")
infix fun MutableMap<String, MutableMap<String, Set<String>>>.mergeWith(other: Map<String, Map<String, Set<String>>>): MutableMap<String, MutableMap<String, Set<String>>> {
    other.forEach { (complectId, overridePassengersMap) ->
        this[complectId] = (this[complectId] ?: mutableMapOf())
            .apply {
                overridePassengersMap.forEach { (regNum, overridePassengerProductRefs) ->
                    val existingOverrides = getOrElse(regNum) {
                        emptySet()
                    }
                    this[regNum] = existingOverrides + overridePassengerProductRefs
                }
            }
    }
    return this
}

@Suppress("complex_method")
private fun updateServiceGroupComplects(
    serviceGroup: SServiceGroup,
    availableComplect: SComplect?,
    complectOnServer: OrderComplect
): List<SComplect>? {
    // Returns null when the group needs no change, so the caller keeps the existing group object.
    return when {
        availableComplect == null -> {
            (serviceGroup.complects + complectOnServer.toDomainModel()).sortedBy { it.order }
        }
        availableComplect.id != complectOnServer.id -> {
            // insurance requires to replace the complect that is currently available
            // instead of only replacing its id in the list
            if (availableComplect.type2 != "insurance") {
                val newAvailableComplect = availableComplect.copy(
                    id = complectOnServer.id
                ).withAvailabilityMergedFrom(complectOnServer)
                // Every complect with the same RFISC is replaced by the renamed one, not only the
                // first.
                serviceGroup.complects
                    .map { if (it.rfisc == complectOnServer.rfisc) newAvailableComplect else it }
            } else {
                // For insurance the group's whole complect list becomes just this one renamed
                // complect, so any other complects in the group are dropped.
                listOf(
                    availableComplect.copy(
                        id = complectOnServer.id
                    )
                )
            }
        }
        else -> {
            val newAvailableComplect = availableComplect.withAvailabilityMergedFrom(complectOnServer)
            // Copies compare by value, so an unchanged availability leaves the group untouched.
            if (newAvailableComplect != availableComplect) {
                serviceGroup.complects
                    .map { if (it.rfisc == complectOnServer.rfisc) newAvailableComplect else it }
            } else {
                null
            }
        }
    }
}

private fun updateServiceGroupBaggageComplects(
    serviceGroup: SServiceGroup,
    availableComplect: SComplect?,
    complectOnServer: OrderComplect
): List<SComplect>? {
    return if (availableComplect == null) {
        (serviceGroup.complects + complectOnServer.toDomainModel()).sortedBy { it.order }
    } else {
        val complects = serviceGroup.complects.toMutableList()
        val passengerId = complectOnServer.passengerId ?: ""
        // A null applicability or passenger list stays null, so nothing is removed then.
        val newAvailableComplect = availableComplect.copy(
            applicability = availableComplect.applicability?.copy(
                // remove the baggage from applicable passengers
                passengers = availableComplect.applicability?.passengers?.minus(passengerId)
            )
        )

        // The matched complect is swapped for its copy without this passenger, and the purchased
        // complect is added beside it rather than replacing it.
        complects.remove(availableComplect)
        complects.add(newAvailableComplect)
        complects.add(complectOnServer.toDomainModel())

        // Always returns a list, so the group is always rebuilt for a matched complect.
        complects.sortedBy { it.order }
    }
}

private fun SComplect.withAvailabilityMergedFrom(availability: OrderComplect): SComplect {
    // insurance complects are returned unchanged
    if (availability.type2 == "insurance") {
        return this
    }
    var updatedComplect = this
    val segmentId = availability.segmentId
    if (segmentId != null) {
        // The segment is added only when not already applicable, so repeated merges never add it
        // twice.
        updatedComplect = if (!this.isApplicableOnSegment(segmentId)) {
            // creating an empty applicability object here to make sure applicability is not null
            updatedComplect.copy(
                applicability = (updatedComplect.applicability ?: SApplicability(emptyList(), null)).let { prevApplicability ->
                    prevApplicability.copy(
                        segments = prevApplicability.segments!! + segmentId
                    )
                }
            )
        } else {
            updatedComplect
        }
    }
    val passengerId = availability.passengerId
    if (passengerId != null) {
        // Checks the already updated complect, so a segment added above is kept.
        updatedComplect = if (!updatedComplect.isApplicableForPassenger(passengerId)) {
            updatedComplect.copy(
                applicability = (updatedComplect.applicability ?: SApplicability(null, emptyList())).let { prevApplicability ->
                    prevApplicability.copy(
                        passengers = prevApplicability.passengers!! + passengerId
                    )
                }
            )
        } else {
            updatedComplect
        }
    }
    return updatedComplect
}

private fun findAvailableComplect(serviceGroup: SServiceGroup, complectOnServer: OrderComplect): SComplect? {
    val rfisc = complectOnServer.rfisc
    val availableComplect = if (rfisc != null) {
        serviceGroup.complects.find { it.rfisc != null && it.rfisc == complectOnServer.rfisc }
    } else {
        // A complect without an RFISC must be insurance, both on the server side and in the group,
        // otherwise check throws IllegalStateException and the whole merge fails.
        complectOnServer.type2.checkIsInsurance(complectOnServer)
        serviceGroup.complects.find { it.rfisc == null }?.also { (it.type2).checkIsInsurance(it) }
    }
    return availableComplect
}

private fun String?.checkIsInsurance(complect: Any?) {
    check(this == "insurance") { "found a complect with null rfisc and it's not an insurance complect: $complect" }
}

fun OrderComplect.toJsonService(): SService {
    Timber.d("creating a new service from complect: $this")
    return SService(
        description = serviceDescription,
        primaryDescription = servicePrimaryDescription ?: "?",
        info = null,
        content = emptyList(),
        included = null
    )
}

fun OrderComplect.toJsonServiceGroup(): SServiceGroup {
    Timber.d("creating a new service group from complect: $this")
    return SServiceGroup(
        code = serviceGroupCode ?: "?",
        nameRu = serviceGroupNameRu ?: "?",
        complects = listOf()
    )
}

fun createServicesNotFoundError(): ServerError.ServicesNotFound {
    return ServerError.ServicesNotFound(
        key = "ServicesNotFound",
        userMessage = "Services not found",
        debugMessage = "no services and no purchased complects available",
        cause = null
    )
}

fun getBaggageSegmentId(baggageSegmentId: String?, segments: List<ServiceSegment>): String? {
    return baggageSegmentId?.let {
        val segment = segments.find { it.serviceSegmentId == baggageSegmentId }
        // A found segment with a direction yields "TO" or "BACK"; otherwise the given id is
        // returned as is, and null stays null.
        segment?.direction?.let { direction ->
            when (direction) {
                Direction.To -> {
                    "TO"
                }
                Direction.Back -> {
                    "BACK"
                }
            }
        } ?: it
    }
}
