package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.PassengerCategory

/**
 * Matches on segment and passenger service id together, since one passenger appears once per
 * segment; -1 if absent.
 */
private fun indexOfFirstBySelection(list: List<SeatSelectPassengerList.Passenger>, data: SeatSelectionData): Int {
    return list.indexOfFirst {
        it.segmentListIndex == data.segmentListIndex
                && it.serviceApplicabilityId == data.passengerServiceId
    }
}

/**
 * A null data means no seat chosen; infants are marked as unable to pick a seat.
 */
private fun Passenger.toUiModel(segmentListIndex: Int, data: SeatSelectionData?)
        = SeatSelectPassengerList.Passenger(
            serviceApplicabilityId = serviceApplicabilityId,
            fullName = fullName,
            seat = data,
            segmentListIndex = segmentListIndex,
            isPlaceSelectionAvailable = category != PassengerCategory.Infant)
