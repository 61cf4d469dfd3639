/*
 * Defines the closed set of check-in states that `CheckInInteractor.stateChanges` emits. It covers
 * idle, progress, readiness for the service flow, payment, success and the error variants. The
 * error variants carry the `Throwable` that caused them. Classes without fields use identity
 * equality, while the data classes and `WebViewPaymentRequested` compare by their contents.
 */
package ru.ralvodex.utair.domain.interactors.checkin

import ru.ralvodex.utair.domain.models.asyncbooking.PaymentUrls
import ru.ralvodex.utair.domain.models.checkin.CheckInResult
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

sealed class CheckInProcessEvent {
    class Idle : CheckInProcessEvent()
    data class InProgress(val flightNumbers: List<String>) : CheckInProcessEvent()
    class InProgressAfterServiceFlow : CheckInProcessEvent()
    data class ReadyForOrderServiceFlow(
        val checkInResult: CheckInResult,
        val orderDescriptor: OrderDescriptor)
        : CheckInProcessEvent()
    data class ServicesReceivingFailed(val error: Throwable) : CheckInProcessEvent()
    class Success : CheckInProcessEvent()
    data class CheckInError(val error: Throwable) : CheckInProcessEvent()
    data class ServiceFlowError(val error: Throwable) : CheckInProcessEvent()
    /**
     * A plain class rather than a data class, so `paymentUrls` can have a private setter. The
     * equals, hashCode and toString below are written by hand to compare and print by
     * `paymentUrls` alone.
     */
    class WebViewPaymentRequested(paymentUrls: PaymentUrls? = null) : CheckInProcessEvent() {
        var paymentUrls: PaymentUrls? = paymentUrls
            private set

        override fun equals(other: Any?): Boolean {
            // Two instances whose `paymentUrls` are both null count as equal.
            return this === other || (other is WebViewPaymentRequested && paymentUrls == other.paymentUrls)
        }

        override fun hashCode(): Int {
            return paymentUrls?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "WebViewPaymentRequested(paymentUrls=$paymentUrls)"
        }
    }
}
