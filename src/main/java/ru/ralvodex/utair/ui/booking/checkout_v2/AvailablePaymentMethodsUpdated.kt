package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

/**
 * Private, so only code in this file can emit this partial state.
 */
private data class AvailablePaymentMethodsUpdated(
  val paymentMethods: List<PaymentMethodSelectionItemUM>
) : PartialState()
