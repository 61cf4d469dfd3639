/*
 * Picks the view's bookingResetConfirmedIntent stream by delegating to the property reference.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

private object BookingResetConfirmedIntentSelector : (BookingCheckout.View) -> Observable<Unit> by BookingCheckout.View::bookingResetConfirmedIntent
