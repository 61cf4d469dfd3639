/*
 * Picks the view's confirmPaymentUseSavedUserBankCardIntent stream by delegating to that property
 * reference.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

private object ConfirmPaymentUseSavedUserBankCardIntentSelector : (BookingCheckout.View) -> Observable<Unit> by BookingCheckout.View::confirmPaymentUseSavedUserBankCardIntent
