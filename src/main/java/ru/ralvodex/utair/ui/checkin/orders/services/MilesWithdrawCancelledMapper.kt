/*
 * Builds an RxJava Function that turns each Unit into a new MilesWithdrawCancelled.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal fun MilesWithdrawCancelledMapper(): Function<Unit, MilesWithdrawCancelled> = Function {
    MilesWithdrawCancelled()
}
