/*
 * Converts any throwable into a DataUpdateError partial state, a shape suited to onErrorReturn, so
 * a failure is emitted as state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

private object CreateDataIntentErrorMapper : Function<Throwable, PartialState> {
    override fun apply(it: Throwable): PartialState {
        return DataUpdateError(it)
    }
}
