/*
 * PartialState carrying the chosen PaymentMethodSelectionItemUM, which data-class equality and
 * copy operate on.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

data class SelectedPaymentMethodChanged(
        val paymentMethod: PaymentMethodSelectionItemUM
) : PartialState()
