/*
 * Partial state that asks for a seat to be picked for one passenger service on the given segment.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment

internal data class PlaceSelectRequested(
    val passengerServiceId: String,
    val serviceSegment: ServiceSegment
) : PartialState()
