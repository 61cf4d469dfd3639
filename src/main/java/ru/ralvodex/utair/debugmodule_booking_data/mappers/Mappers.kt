package ru.ralvodex.utair.debugmodule_booking_data.mappers

import ru.ralvodex.utair.debugmodule_booking_data.DebugBookingData
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields

/**
 * Any null field becomes "" or an empty list, so missing and empty values look the same. Only
 * bookingCreationDate can stay null, because it comes straight from extra.
 */
fun DebugBookingFields.toDisplayableItem(extra: String?): DebugBookingData.BookingDataItem {
    return DebugBookingData.BookingDataItem(
        rloc = this.rloc ?: "",
        passengerLastName = this.lastName ?: "",
        flightNumbers = this.flightNumbers ?: emptyList(),
        segmentCount = this.segmentCount?.toString() ?: "",
        owrt = this.owrt ?: "",
        passengerCount = this.paxCount?.toString() ?: "",
        startAirportCode = this.departurePoint ?: "",
        endAirportCode = this.arrivalPoint ?: "",
        paidServices = this.services ?: emptyList(),
        routes = this.routes ?: emptyList(),
        departTime = this.firstSegmentDepartureUtc ?: "",
        mfCodes = this.mfCodes ?: emptyList(),
        passTypes = this.passTypes ?: emptyList(),
        bookingCreationDate = extra
    )
}
