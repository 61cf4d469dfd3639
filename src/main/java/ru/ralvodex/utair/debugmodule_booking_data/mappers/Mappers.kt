package ru.ralvodex.utair.debugmodule_booking_data.mappers

import ru.ralvodex.utair.debugmodule_booking_data.DebugBookingData
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields

/**
 * Any null field becomes "" or an empty list, so missing and empty values look the same. Only
 * filter can stay null, because it comes straight from extra.
 */
fun DebugBookingFields.toDisplayableItem(extra: String?): DebugBookingData.BookingDataItem {
    return DebugBookingData.BookingDataItem(
        rloc = this.rloc ?: "",
        lastName = this.lastName ?: "",
        flightNumbers = this.flightNumbers ?: emptyList(),
        segmentCount = this.segmentCount?.toString() ?: "",
        owrt = this.owrt ?: "",
        paxCount = this.paxCount?.toString() ?: "",
        departurePoint = this.departurePoint ?: "",
        arrivalPoint = this.arrivalPoint ?: "",
        services = this.services ?: emptyList(),
        routes = this.routes ?: emptyList(),
        firstSegmentDepartureUtc = this.firstSegmentDepartureUtc ?: "",
        mfCodes = this.mfCodes ?: emptyList(),
        passTypes = this.passTypes ?: emptyList(),
        filter = extra
    )
}
