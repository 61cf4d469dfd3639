/*
 * Models the response of a boarding-pass list request: a list of pass groups, each holding
 * boarding passes next to the booking segments and passengers they relate to, plus a separate
 * upgrades list. Every property is nullable with a null default, so the object can be built even
 * when input fields are missing. Segment and passenger types are reused from
 * BookingSearchResponse. The only logic is PassInner.ticketNumber, which derives a shortened
 * ticket number from the private e-ticket field.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime

data class BoardingPassListGetResponse(
    val data: List<PassGroup>? = null,
    val upgrades: List<UpgradeNM>? = null
) {
    data class PassGroup(
        val boardingPasses: List<PassOuter>? = null,
        val segments: List<SegmentOuter>? = null
    )

    data class PassOuter(
        val id: String? = null,
        val parentId: String? = null,
        private val success: Boolean? = null,
        val boardingPass: PassInner? = null,
        private val message: String? = null
    )

    data class PassInner(
        val barcode2dMsg: String? = null,
        val pnr: String? = null,
        val departurePortCodeLat: String? = null,
        val arrivalPortCodeLat: String? = null,
        val departurePortName: String? = null,
        val arrivalPortName: String? = null,
        val departureCityName: String? = null,
        val arrivalCityName: String? = null,
        val arrivalCityUtcOffset: String? = null,
        val passengerFullName: String? = null,
        val passengerLastName: String? = null,
        val passengerDocumentNumber: String? = null,
        val firstSeatNumberLat: String? = null,
        val luggageWeight: Int? = null,
        private val departureTimeActual: LocalDateTime? = null,
        val boardingOpenTime: LocalDateTime? = null,
        val boardingCloseTime: LocalDateTime? = null,
        val airlineLat: String? = null,
        val flightNumber: String? = null,
        val gate: String? = null,
        private val eticketNumber: String? = null,
        val boardingPassServiceType: String? = null
    ) {
        // E-ticket number cut off at the first '/'
        val ticketNumber: String?
            get() {
                // Starting from the raw value means a number with no '/' comes back unchanged, and
                // a null one stays null.
                var result = eticketNumber
                result?.let {
                    for (i in 0 until it.length) {
                        if (it[i] == '/') {
                            // For "12345/1" the slash is at index 5, giving "12345"; a value that
                            // begins with '/' yields an empty string.
                            result = it.substring(0, i)
                            break
                        }
                    }
                }
                return result
            }
    }

    data class SegmentOuter(
        val passengers: List<BookingSearchResponse.Passenger>? = null,
        val segment: BookingSearchResponse.Segment? = null,
        val rloc: String? = null
    )
}
