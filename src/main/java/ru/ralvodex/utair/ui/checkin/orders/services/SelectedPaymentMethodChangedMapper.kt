/*
 * Wraps each selected payment-method item in a SelectedPaymentMethodChanged state. It holds no
 * state, so one shared instance serves every call.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

internal object SelectedPaymentMethodChangedMapper
    : Function<PaymentMethodSelectionItemUM,
        SelectedPaymentMethodChanged> {

    override fun apply(it: PaymentMethodSelectionItemUM) =
            SelectedPaymentMethodChanged(it)
}
