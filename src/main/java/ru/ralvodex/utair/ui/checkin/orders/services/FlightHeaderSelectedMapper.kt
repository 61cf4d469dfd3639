/*
 * Builds an RxJava Function that wraps each emitted Int in a FlightHeaderSelected.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal fun FlightHeaderSelectedMapper(): Function<Int, FlightHeaderSelected> = Function {
    FlightHeaderSelected(it)
}
