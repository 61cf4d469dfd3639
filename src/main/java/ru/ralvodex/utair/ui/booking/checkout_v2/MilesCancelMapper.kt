/*
 * Turns every Unit emission into the same MilesCancelRequested object and ignores the Unit input.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object MilesCancelMapper : Function<Unit, MilesCancelRequested> {
    override fun apply(t: Unit): MilesCancelRequested {
        return MilesCancelRequested
    }
}
