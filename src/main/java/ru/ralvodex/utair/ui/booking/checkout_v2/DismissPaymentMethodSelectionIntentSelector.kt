/*
 * Picks the view's dismissPaymentMethodSelection stream by delegating to that property reference,
 * one Unit per dismissal.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

private object DismissPaymentMethodSelectionIntentSelector : (BookingCheckout.View) -> Observable<Unit> by BookingCheckout.View::dismissPaymentMethodSelection
