/*
 * Returns a function that reads a View's milesWithdrawDialogShowIntent Unit stream.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun MilesWithdrawDialogIntent(): (OrderServicesCheckout.View) -> Observable<Unit> =
    OrderServicesCheckout.View::milesWithdrawDialogShowIntent
