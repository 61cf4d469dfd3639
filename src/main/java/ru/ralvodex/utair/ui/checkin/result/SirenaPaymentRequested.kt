/*
 * Partial state carrying the payment URLs needed to open payment.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.models.asyncbooking.PaymentUrls

internal data class SirenaPaymentRequested(val paymentUrls: PaymentUrls) : PartialState()
