/*
 * Turns each Unit emission into a new BookingResetConfirmed instance, so every event gets its own
 * object.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object BookingResetConfirmedMapper : Function<Unit, BookingResetConfirmed> {
    override fun apply(unit: Unit): BookingResetConfirmed {
        return BookingResetConfirmed()
    }
}
