/*
 * Builds an RxJava Function that ignores its Unit input and returns
 * PaymentMethodSelectionCompleted.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

fun PaymentMethodSelectionMapper(): Function<Unit, PaymentMethodSelectionCompleted> = Function {
    PaymentMethodSelectionCompleted
}
