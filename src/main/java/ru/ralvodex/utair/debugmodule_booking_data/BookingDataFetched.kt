/*
 * PartialState carrying the debug booking records that have been fetched.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields

internal class BookingDataFetched(val bookingData: List<DebugBookingFields>) : 
    PartialState()
