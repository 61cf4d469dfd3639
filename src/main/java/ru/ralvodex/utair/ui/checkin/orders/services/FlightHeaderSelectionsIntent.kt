/*
 * Returns a function that takes a checkout View and gives back its Int stream from
 * flightHeaderSelectionsIntent.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun FlightHeaderSelectionsIntent(): (OrderServicesCheckout.View) -> Observable<Int> =
    OrderServicesCheckout.View::flightHeaderSelectionsIntent
