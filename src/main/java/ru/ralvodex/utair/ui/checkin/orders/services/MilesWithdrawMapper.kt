/*
 * Builds an RxJava Function that wraps each Int in a new MilesWithdrawRequested.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal fun MilesWithdrawMapper(): Function<Int, MilesWithdrawRequested> = Function {
    MilesWithdrawRequested(it)
}
