/*
 * Builds one seat map adapter entry. It pairs a seat's position and pricing details, taken from a
 * stored selection, with the name and id of the passenger holding that seat.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter

fun createAdapterSeatItem(
        seatsLayout: SeatsLayout,
        passenger: Passenger,
        selection: SeatSelectionData
): Pair<SeatPosition, SeatSelectionAdapter.PassengerInfo> {
    // Row and column are looked up in the layout by the selection's seat number. Every other seat
    // field is copied straight from the selection.
    val seatRow = seatsLayout.getSeatRow(selection.seatNumber)
    val seatColumn = seatsLayout.getSeatColumn(selection.seatNumber)
    val seatPosition = SeatPosition(
            row = seatRow,
            column = seatColumn,
            seatNumber = selection.seatNumber,
            serviceId = selection.seatServiceId,
            price = selection.seatPrice,
            isComfortSeat = selection.isComfortSeat,
            isEmergencySeat = selection.isEmergencySeat
    )
    val passengerInfo = SeatSelectionAdapter.PassengerInfo(
            firstName = passenger.firstName,
            lastName = passenger.lastName,
            passengerId = passenger.id
    )
    // The pair has the same shape as one entry of the view state's map from seat position to
    // passenger info.
    return seatPosition to passengerInfo
}
