/*
 * Builds an RxJava Function that turns each Unit into a new MilesWithdrawDialogShowRequested.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal fun MilesWithdrawDialogShowMapper(): Function<Unit, MilesWithdrawDialogShowRequested> = Function {
    MilesWithdrawDialogShowRequested()
}
