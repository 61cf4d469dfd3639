/*
 * Turns each Direction from an RxJava stream into a FlightExpanseChangeRequested that carries that
 * same Direction, for use with map.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function
import ru.ralvodex.utair.domain.models.common.Direction

internal object FlightHeaderSelectedIntentMapper : Function<Direction, FlightExpanseChangeRequested> {
    override fun apply(direction: Direction): FlightExpanseChangeRequested {
        return FlightExpanseChangeRequested(direction)
    }
}
