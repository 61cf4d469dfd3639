/*
 * Converts each Unit emission into the shared MilesApplyRequested object, carrying no per-emission
 * state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object MilesApplyMapper : Function<Unit, MilesApplyRequested> {
    override fun apply(t: Unit): MilesApplyRequested {
        return MilesApplyRequested
    }
}
