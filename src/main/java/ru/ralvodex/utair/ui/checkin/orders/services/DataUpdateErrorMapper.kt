/*
 * Wraps any Throwable in a DataUpdateError; apply narrows the declared PartialState return type.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object DataUpdateErrorMapper : Function<Throwable, PartialState> {
    override fun apply(error: Throwable): DataUpdateError {
        return DataUpdateError(error)
    }
}
