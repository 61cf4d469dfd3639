/*
 * Returns a function that reads a View's milesWithdrawCancelIntent Unit stream.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun MilesWithdrawCancelIntent(): (OrderServicesCheckout.View) -> Observable<Unit> =
    OrderServicesCheckout.View::milesWithdrawCancelIntent
