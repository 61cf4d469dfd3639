/*
 * Picks the view's cancelPaymentUseSavedUserBankCardIntent stream by delegating to that property
 * reference.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

private object CancelPaymentUseSavedUserBankCardIntentSelector : (BookingCheckout.View) -> Observable<Unit> by BookingCheckout.View::cancelPaymentUseSavedUserBankCardIntent
