/*
 * Holds one passenger's boarding pass for one flight segment as display-ready strings and times.
 * Three more values are computed once from the constructor fields when the object is built. They
 * sit in the class body, so data-class equals, hashCode and toString ignore them.
 */
package ru.ralvodex.utair.ui.models.boarding_passes

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassServiceType
import ru.ralvodex.utair.domain.models.checkin.Upgrade

data class BoardingPassUi(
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
    val hasPaidSeat: Boolean,
    val upgrade: Upgrade?,
    val serviceType: BoardingPassServiceType
) {
    /**
     * A pass counts as successful only when a barcode is present; an empty barcode still counts,
     * since only null is checked.
     */
    val isSuccessful = barcode != null
    /**
     * Any non-null parent passenger id marks this pass as an infant's.
     */
    val isInfant = passengerParentId != null
    /**
     * The carrier code and number are joined with no separator, so "AB" and "123" give "AB123".
     */
    val flightNumberFull: String = "$airCompanyCode$flightNumber"
}
