/*
 * Exposes the view's payment-method selection changes as a stream, each change emitting the chosen
 * PaymentMethodSelectionItemUM.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

internal object SelectedPaymentMethodChangeIntentSource : (BookingCheckout.View) -> Observable<PaymentMethodSelectionItemUM> {
    override fun invoke(view: BookingCheckout.View) = view.selectedPaymentMethodChangeIntent()
}
