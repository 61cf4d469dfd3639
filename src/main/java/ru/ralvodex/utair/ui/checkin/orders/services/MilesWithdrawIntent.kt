/*
 * Returns a function that reads a View's milesWithdrawIntent stream of Int values.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun MilesWithdrawIntent(): (OrderServicesCheckout.View) -> Observable<Int> =
    OrderServicesCheckout.View::milesWithdrawIntent
