/*
 * Maps each Unit emission to a newly built BookingResetConfirmed, so each confirmation gets its
 * own object.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

private object BookingResetConfirmedMapper : Function<Unit, BookingResetConfirmed> {
    override fun apply(it: Unit): BookingResetConfirmed {
        return BookingResetConfirmed()
    }
}
