/*
 * Converts booking service data between domain, UI and network models. Segment and seat-selection
 * mappers come in domain/UI pairs that copy fields one to one. Selected services and order
 * services go out to the network request types, and order services also come back. No mapper
 * checks values; each copies what it gets.
 */
package ru.ralvodex.utair.ui.mappers.services

import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.services.SelectedService
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderService
import ru.ralvodex.utair.network.models.CreateBookingParams
import ru.ralvodex.utair.network.models.OrderServiceNM
import ru.ralvodex.utair.ui.models.services.SeatSelectionDataUM
import ru.ralvodex.utair.ui.models.services.ServiceSegmentUM

fun ServiceSegment.toUiModel(): ServiceSegmentUM {
    return ServiceSegmentUM(
            serviceSegmentId = serviceSegmentId,
            segmentIndex = segmentIndex,
            departureCity = departureCity,
            departureCityCode = departureCityCode ?: "",
            arrivalCity = arrivalCity,
            arrivalCityCode = arrivalCityCode ?: "",
            direction = direction,
            flightNumberFull = flightNumberFull,
            duration = duration
    )
}

/**
 * Reverse of the mapping above; city codes pass through unchanged, so empty strings stay empty.
 */
fun ServiceSegmentUM.toDomainModel(): ServiceSegment {
    return ServiceSegment(
            serviceSegmentId = serviceSegmentId,
            segmentIndex = segmentIndex,
            departureCity = departureCity,
            departureCityCode = departureCityCode,
            arrivalCity = arrivalCity,
            arrivalCityCode = arrivalCityCode,
            direction = direction,
            flightNumberFull = flightNumberFull,
            duration = duration
    )
}

fun SeatSelectionData.toUiModel(): SeatSelectionDataUM = SeatSelectionDataUM(
        segmentListIndex = segmentListIndex,
        segmentIndex = segmentIndex,
        passengerServiceId = passengerServiceId,
        seatNumber = seatNumber,
        seatServiceId = seatServiceId,
        isPurchased = isPurchased,
        isComfortSeat = isComfortSeat,
        seatPrice = seatPrice,
        currencyCode = currencyCode,
        isEmergencySeat = isEmergencySeat
)

fun SeatSelectionDataUM.toDomainModel(): SeatSelectionData = SeatSelectionData(
        segmentListIndex = segmentListIndex,
        segmentIndex = segmentIndex,
        passengerServiceId = passengerServiceId,
        seatNumber = seatNumber,
        seatServiceId = seatServiceId,
        isPurchased = isPurchased,
        isComfortSeat = isComfortSeat,
        seatPrice = seatPrice,
        currencyCode = currencyCode,
        isEmergencySeat = isEmergencySeat
)

/**
 * Builds one booking-request service, mapping every segment of the selection through the private
 * converter below; an empty segment list gives an empty one.
 */
fun SelectedService.toNetworkModel() = CreateBookingParams.Service(
        id = id,
        segments = segments.map { it.toNetworkModel() }
)

private fun SelectedService.ServiceSegment.toNetworkModel() = CreateBookingParams.ServiceSegment(
        id = id,
        seatNumber = seatNumber,
        count = count
)

/**
 * OrderService and OrderServiceNM carry the same five fields, so this and the next function undo
 * each other.
 */
fun OrderService.toNetworkModel() = OrderServiceNM(
        count = count,
        id = id,
        passengerId = passengerId,
        segmentId = segmentId,
        seatNumber = seatNumber
)

fun OrderServiceNM.toDomainModel() = OrderService(
        count = count,
        id = id,
        passengerId = passengerId,
        segmentId = segmentId,
        seatNumber = seatNumber
)
