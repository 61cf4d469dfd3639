/*
 * Builds an RxJava Function that turns each Unit into a new OrderPriceChangeDeclined.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal fun PriceChangeDeclinedMapper(): Function<Unit, OrderPriceChangeDeclined> = Function {
    OrderPriceChangeDeclined()
}
