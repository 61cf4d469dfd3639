/*
 * PartialState holding the ExtraSearchParams of a selected booking.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import ru.ralvodex.utair.domain.models.checkin.ExtraSearchParams

internal data class BookingSelected(val params: ExtraSearchParams) : PartialState()
