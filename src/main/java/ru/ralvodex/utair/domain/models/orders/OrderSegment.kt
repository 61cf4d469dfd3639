/*
 * Describes one flight leg of an order: departure and arrival port and city, times, carrier and
 * flight number, direction, check-in state and stand-by data, with the nullable fields allowed to
 * be absent.
 */
package ru.ralvodex.utair.domain.models.orders

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction

data class OrderSegment(
    val id : String,
    val orderId : String,
    val departurePortCode : String,
    val departurePortName : String,
    val departureCityCode : String,
    val departureCityName : String,
    val arrivalPortCode : String,
    val arrivalPortName : String,
    val arrivalCityCode : String,
    val arrivalCityName : String,
    val departureTime : LocalDateTime,
    val arrivalTime : LocalDateTime,
    val airCompanyCode : String,
    val flightNumber: String,
    val direction: Direction,
    val internalId : String?,
    val checkInCloseTime: LocalDateTime?,
    val checkInIsOpen: Boolean,
    val flightTimeSeconds : Long,
    val isStandBySegment : Boolean,
    val standByGenericText: String?
){
    /**
     * Concatenates with no separator, so carrier code "AB" and flight number "123" give "AB123".
     */
    val flightNumberFull : String get() = airCompanyCode + flightNumber
}
