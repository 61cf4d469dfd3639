/*
 * Picks the view's dismissPaymentConfirmation stream by delegating to that property reference, one
 * Unit per dismissal.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

private object DismissPaymentConfirmationIntentSelector : (BookingCheckout.View) -> Observable<Unit> by BookingCheckout.View::dismissPaymentConfirmation
