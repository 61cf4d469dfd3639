package ru.ralvodex.utair.ui.checkin.seats

import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter

/**
 * Only the first name, last name and uid are copied into the adapter's passenger model.
 */
private fun BookingSearchResponse.Passenger.toPassengerInfo(): SeatSelectionAdapter.PassengerInfo {
    return SeatSelectionAdapter.PassengerInfo(
            firstName,
            lastName,
            uid
    )
}
