/*
 * Converts order complects and check-in seat positions into the values that the services selection
 * state stores.
 */
package ru.ralvodex.utair.data.repositories.services

import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.orders.OrderComplect

/**
 * Returns null when no service segment has this complect's segmentId or when passengerId is null;
 * a missing seatNumber becomes an empty string, and the result is always marked purchased with
 * currency code RUR.
 */
internal fun OrderComplect.toSeatData(serviceSegments: List<ServiceSegment>): SeatSelectionData? {
  val segment = serviceSegments
      .find { serviceSegment -> serviceSegment.serviceSegmentId == segmentId }
      ?: return null

  return SeatSelectionData(
      segmentListIndex = segment.segmentListIndex,
      segmentIndex = segment.segmentIndex,
      passengerServiceId = passengerId ?: return null,
      seatNumber = seatNumber ?: "",
      seatServiceId = id,
      isPurchased = true,
      isComfortSeat = (rfisc == "CMF" || rfisc == "STR" || rfisc == "0B5"),
      seatPrice = priceRu,
      currencyCode = "RUR",
      false)
}

/**
 * The set holds serviceId when it is present and is empty otherwise.
 */
internal fun SeatPosition.toCheckInServiceId(): Set<String> {
  return LinkedHashSet<String>().also { set -> serviceId?.let(set::add) }
}
