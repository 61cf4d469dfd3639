/*
 * Carries the newly selected payment method item; two changes are equal when their items are
 * equal.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

data class SelectedPaymentMethodChanged(val paymentMethod: PaymentMethodSelectionItemUM) : PartialState()
