/*
 * Picks the view's googlePayObtainTokenResultIntent stream by delegating to that property
 * reference, which emits one PaymentTokenResult per Google Pay attempt.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper

private object GooglePayTokenResultIntentSelector : (BookingCheckout.View) -> Observable<GooglePayHelper.PaymentTokenResult> by BookingCheckout.View::googlePayObtainTokenResultIntent
