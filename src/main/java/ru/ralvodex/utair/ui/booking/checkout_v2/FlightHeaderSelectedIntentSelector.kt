/*
 * Picks the view's flightExpanseChangeIntent stream by delegating to that property reference, with
 * one Direction emitted per change.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

import ru.ralvodex.utair.domain.models.common.Direction

private object FlightHeaderSelectedIntentSelector : (BookingCheckout.View) -> Observable<Direction> by BookingCheckout.View::flightExpanseChangeIntent
