/*
 * Partial state carrying the parameters received for a card payment.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import ru.ralvodex.utair.network.models.PaymentParamsResponse

internal data class CardPaymentParamsReceived(val paymentParams: PaymentParamsResponse) : PartialState()
