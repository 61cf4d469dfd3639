/*
 * Holds one seat choice for a passenger service on a segment. The choice carries both indexes, a
 * nullable seat service id, the price with its currency, and flags.
 */
package ru.ralvodex.utair.domain.models.booking.services.seat_select

data class SeatSelectionData(
        val segmentListIndex: Int,
        val segmentIndex: Int,
        val passengerServiceId: String,
        val seatNumber: String,
        val seatServiceId: String?,
        val isPurchased: Boolean,
        val isComfortSeat: Boolean,
        val seatPrice: Float,
        val currencyCode: String,
        val isEmergencySeat: Boolean
)
