/*
 * Holds one passenger's boarding pass for one flight segment as an immutable value, with route,
 * times, seat and identifiers, plus two values derived once at construction.
 */
package ru.ralvodex.utair.domain.models.boardingpasses

import org.threeten.bp.LocalDateTime

data class BoardingPass constructor(
  val id: String,
  val passengerId: String,
  val passengerParentId: String?,
  val segmentId: String,
  val barcode: String?,
  val pnr: String,
  val rloc: String?,
  val departurePortCode: String,
  val arrivalPortCode: String,
  val departurePortName: String,
  val arrivalPortName: String,
  val departureCityName: String,
  val arrivalCityName: String,
  val passengerFullName: String,
  val passengerLastName: String,
  val passengerDocumentNumber: String?,
  val seatNumber: String?,
  val departureTime: LocalDateTime,
  val arrivalTime: LocalDateTime,
  val arrivalTimeUtc: LocalDateTime?,
  val boardingOpenTime: LocalDateTime?,
  val boardingCloseTime: LocalDateTime?,
  val airCompanyCode: String,
  val flightNumber: String,
  val gate: String?,
  val ticketNumber: String?,
  val userId: String?,
  val isCreatedByGuest: Boolean,
  val serviceType: BoardingPassServiceType
) {
  /**
   * Only a non-null barcode marks a successful pass. Both derived values sit outside the
   * constructor, so equals, hashCode and copy ignore them.
   */
  val isSuccessful: Boolean = barcode != null
  /**
   * Plain concatenation with no separator, e.g. "AB" and "123" give "AB123".
   */
  val flightNumberFull = airCompanyCode + flightNumber
}
