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

// Returns the service if it has content; otherwise, when withFare is set, a placeholder without content
private fun getServiceOrFake(service: Service?, withFare: Boolean): Service? {
    // && binds before ||. Without withFare, a service with no content yields null. With withFare,
    // a placeholder keeps only the descriptions.
    return if (service != null && service.content.isNotEmpty() || !withFare) {
        service.takeIf { it?.content?.isNotEmpty() ?: false }
    } else {
        Service(service?.description ?: "",
                service?.primaryDescription ?: "", null, listOf(), null)
    }
}

private fun List<Complect>.getAverageDiscount(): Float {
    // Only positive discounts count, so 10, null, 0 and 20 average to 15. If none are positive,
    // the result is 0.
    val notEmptyDiscounts = this.filter { it.discountPercent != null && it.discountPercent!! > 0 }
            .map { it.discountPercent }
            .fold(Pair(0f, 0)) { acc, value -> acc.copy(acc.first + value!!, acc.second + 1) }

    return if (notEmptyDiscounts.second != 0) notEmptyDiscounts.first / notEmptyDiscounts.second.toFloat()
    else 0f
}

private fun ServicesSelectionState.iServiceHiddenOnAllSegments(serviceType: ServiceType): Boolean {
    // No segments counts as not hidden, because all() on an empty list would return true.
    return if (serviceSegments.isNotEmpty()) {
        serviceSegments.all { segment -> isSelectionHidden(serviceType, segment.serviceSegmentId) }
    } else false
}


// Triples of (is comfort seat, seat price, number of seats with that price)
internal fun ServicesSelectionState.getSelectedSeatDescriptions(currentSegment: Int?):
        List<Triple<Boolean, Float, Int>> {
    return seatSelection.flatMap { it.value }
            .asSequence()
            .filter {
                // A null segment takes seats from every segment.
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
 * Complects without a Russian name are skipped. The currency falls back to РУБ, and the count
 * falls back to 1 when the id has no selection entry.
 */
private fun List<Complect>.mapAsNames(
        selectionsPerComplectId: Map<String, Int>,
        isDiscountAvailable: Boolean,
        resourceReader: ResourceReader,
        prices: List<Triple<Boolean, Float, Int>> = emptyList()
): List<ServiceName> =
        filter { it.complectNameRu != null }
                .flatMap {
                    with(it) {
                        // Cannot be null, because of the filter above.
                        val complectName = this.complectNameRu!!
                        // seat complect: one name per seat kind and price
                        if (rfisc == "0B5" && prices.isNotEmpty()) {
                            // Comfort seats keep the complect name, and the others get the
                            // standard seat label.
                            prices.map { (isComfortSeat, price, passengerCount) ->
                                ServiceName(name = if (isComfortSeat) complectName
                                else resourceReader.getString(R.string.booking_services_standard_seat),
                                        currencyRu = this.descriptionRu?.currency ?: "РУБ",
                                        priceBeforeDiscount = this.priceBeforeDiscount.takeIf { isDiscountAvailable && this.hasDiscountPrice },
                                        priceRu = price,
                                        passengerCount = passengerCount)
                            }
                        } else listOf(ServiceName(name = complectName,
                                currencyRu = this.descriptionRu?.currency ?: "РУБ",
                                priceBeforeDiscount = this.priceBeforeDiscount.takeIf { isDiscountAvailable && this.hasDiscountPrice },
                                priceRu = this.priceRu,
                                passengerCount = selectionsPerComplectId[this.id] ?: 1))
                    }
                }
