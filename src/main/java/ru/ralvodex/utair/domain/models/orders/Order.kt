/*
 * Holds one order's route, first departure and last arrival times, segments, passengers and
 * purchased services, plus two properties derived from those lists. Both derived properties are
 * recomputed on every read rather than stored.
 */
package ru.ralvodex.utair.domain.models.orders

import org.threeten.bp.LocalDateTime

data class Order(
  val id: OrderDescriptor,
  val userId: String?,
  val isCreatedByGuest: Boolean,
  val isRoundTrip: Boolean,
  val departureCityName: String,
  val arrivalCityName: String,
  val firstSegmentDepartureTime: LocalDateTime,
  val lastSegmentArrivalTime: LocalDateTime,
  val currentSegmentId: String?,
  val isEmptyStub: Boolean,
  val isSuccessful: Boolean,
  val loadErrorMessage: String?,
  val standByNotificationDue: String?,
  val standByTimesList: List<String>?,
  val isServicePurchaseDisabled: Boolean,
  val segments: List<OrderSegment>,
  val passengers: List<OrderPassenger>,
  val tariffServices: List<OrderTariffService>,
  val serviceComplects: List<OrderComplect>,
  val successNotificationContent: BookingNotificationDetails?,
  val ticketNumbers: List<String>
) {
  /**
   * True only when the first segment is a standby one; an order with no segments yields false.
   */
  val hasStandbyTariff: Boolean
    get() = segments.firstOrNull()?.isStandBySegment ?: false

  /**
   * Keeps only services where both tariffName2 and fareCode are non-null before pairing them, and
   * identical pairs collapse into one set entry.
   */
  val offersShort: Set<OrderOfferShort>
    get() = tariffServices.filter { it.tariffName2 != null && it.fareCode != null }
      .map { OrderOfferShort(it.tariffName2!!, it.fareCode!!) }.toSet()
}
