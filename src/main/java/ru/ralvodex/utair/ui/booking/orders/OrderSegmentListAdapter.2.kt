package ru.ralvodex.utair.ui.booking.orders

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.orders.OrderSegment

/**
 * Text fields are empty, both dates are LocalDateTime.MIN, duration is zero and nullable fields
 * are null; only flightNumber carries a value.
 */
private fun createStubSegment(): OrderSegment {
    return OrderSegment(
        flightNumber = "fake_id",
        from = "",
        fromCode = "",
        departureCity = "",
        departureAirportName = "",
        departureGate = "",
        to = "",
        toCode = "",
        arrivalCity = "",
        arrivalAirportName = "",
        departureDate = LocalDateTime.MIN,
        arrivalDate = LocalDateTime.MIN,
        classOfService = "",
        status = "",
        direction = Direction.To,
        departureTerminal = null,
        arrivalTerminal = null,
        bookingChanged = false,
        duration = 0,
        nextDayArrival = false,
        airline = null
    )
}
