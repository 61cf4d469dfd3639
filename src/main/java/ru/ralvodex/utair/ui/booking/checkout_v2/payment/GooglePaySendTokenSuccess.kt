/*
 * Partial state holding a private PaymentParamsResponse, exposed only through data-class equality
 * and toString.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import ru.ralvodex.utair.network.models.PaymentParamsResponse

internal data class GooglePaySendTokenSuccess(
    private val paymentParams: PaymentParamsResponse
) : PartialState()
