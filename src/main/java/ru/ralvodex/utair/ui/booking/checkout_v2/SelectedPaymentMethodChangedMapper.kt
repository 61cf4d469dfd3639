/*
 * Wraps each payment method item selected in the view in a SelectedPaymentMethodChanged state,
 * giving exactly one state for each selection.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

internal object SelectedPaymentMethodChangedMapper : Function<PaymentMethodSelectionItemUM, SelectedPaymentMethodChanged> {
    override fun apply(item: PaymentMethodSelectionItemUM)
        : SelectedPaymentMethodChanged = SelectedPaymentMethodChanged(item)
}
