package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

/**
 * Emitted whenever the list of payment methods the user can choose from changes.
 */
data class AvailablePaymentMethodsUpdated(
  val paymentMethods: List<PaymentMethodSelectionItemUM>
) : PartialState()
