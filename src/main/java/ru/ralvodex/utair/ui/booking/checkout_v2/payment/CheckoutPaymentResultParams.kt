/*
 * Input for the payment result interactor: the payment status, the order it concerns, an optional
 * price and the payment method.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM

data class CheckoutPaymentResultParams(
        val paymentStatus: PaymentStatus,
        val orderDescriptor: OrderDescriptor,
        val orderPrice: Float?,
        val paymentMethod: PaymentMethodTypeUM
) {
    /**
     * Sealed, so the interactor's when covers all three cases; only FailAlreadyPaid carries a
     * message, which becomes the notification text.
     */
    sealed class PaymentStatus {
        object Success : PaymentStatus()
        object Fail : PaymentStatus()
        class FailAlreadyPaid(val message: String) : PaymentStatus()
    }
}
