/*
 * Partial state carrying a refreshed list of payment method items, compared by value.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

internal data class AvailablePaymentMethodsUpdated(
    val paymentMethods: List<PaymentMethodSelectionItemUM>
) : PartialState()
