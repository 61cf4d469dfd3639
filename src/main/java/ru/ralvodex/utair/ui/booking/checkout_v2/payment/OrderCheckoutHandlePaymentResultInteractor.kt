/*
 * Turns a checkout payment result into side effects: it schedules a notification flow event,
 * records the service-flow result, logs analytics, and marks the order for payment post-processing
 * on success or already-paid results. The work runs inside one Completable, so nothing happens
 * until it is subscribed. Once those synchronous steps finish, a deferred step sends a payment
 * tracking request, but only on success. Errors from that tracking request are dropped, so a
 * tracking failure never fails the whole completable. Notification text comes from string
 * resources, except in the already-paid case, which uses the message carried by the status.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import io.reactivex.Completable

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.payloads.NotificationPayload
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class OrderCheckoutHandlePaymentResultInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val userOrdersInteractor: UserOrdersInteractor,
    private val flowNotificationInteractor: FlowEventInteractor,
    private val selectionAdapter: ServiceSelectionStateAdapter,
    private val resourceReader: ResourceReader,
    private val analyticsAdapter: CheckoutAnalyticsAdapter,
    private val checkoutOperationsAdapter: CheckoutOperationsAdapter
) : BaseUtairRxCompletableInteractor<CheckoutPaymentResultParams>(appTaskScheduler) {

    /**
     * Schedules a notification event about the payment result, records the result
     * and, on success, sends a payment tracking request
     */
    override fun createCompletable(params: CheckoutPaymentResultParams): Completable {
        // fromAction runs the block on subscription, and a throw from any call inside fails the
        // completable and skips the tracking step.
        return Completable
            .fromAction {
                // The notification is scheduled before the branch, so it stays scheduled even if a
                // later call in the branch throws.
                flowNotificationInteractor.scheduleEvent(createServicesCheckoutNotification(params.paymentStatus))
                when (params.paymentStatus) {
                    is CheckoutPaymentResultParams.PaymentStatus.Success -> {
                        // Success and FailAlreadyPaid both mark the order for post-processing,
                        // while a plain Fail does not.
                        userOrdersInteractor.markOrderForPaymentPostProcessing(params.orderDescriptor)
                        selectionAdapter.setServiceFlowResultState(ServiceFlowResult.PaymentSuccess)
                        analyticsAdapter.logCheckoutPaymentSuccessEvent()
                    }
                    is CheckoutPaymentResultParams.PaymentStatus.Fail -> {
                        selectionAdapter.setServiceFlowResultState(ServiceFlowResult.PaymentFailure)
                        analyticsAdapter.logCheckoutPaymentFailEvent()
                    }
                    is CheckoutPaymentResultParams.PaymentStatus.FailAlreadyPaid -> {
                        userOrdersInteractor.markOrderForPaymentPostProcessing(params.orderDescriptor)
                        selectionAdapter.setServiceFlowResultState(ServiceFlowResult.PaymentFailureAlreadyPaid)
                        analyticsAdapter.logCheckoutPaymentFailEvent()
                    }
                }
            }
            .andThen(Completable.defer {
                // defer builds the tracking call only after the action has completed, and
                // onErrorComplete turns any tracking error into normal completion.
                if (params.paymentStatus is CheckoutPaymentResultParams.PaymentStatus.Success) {
                    checkoutOperationsAdapter.sendTrackPaymentRequest(
                        params.orderDescriptor.orderId,
                        params.orderPrice,
                        params.paymentMethod
                    ).onErrorComplete()
                } else {
                    // Fail and FailAlreadyPaid finish right away, with no tracking request.
                    Completable.complete()
                }
            })
    }

    /**
     * Each status maps to an Orders-category FlowEvent whose payload has a null second argument;
     * the when expression has no else branch, so adding a new PaymentStatus subtype stops
     * compilation until it is handled here.
     */
    private fun createServicesCheckoutNotification(status: CheckoutPaymentResultParams.PaymentStatus): FlowEvent {
        return when (status) {
            is CheckoutPaymentResultParams.PaymentStatus.Success -> {
                FlowEvent(
                    FlowEvent.Type.ServicePurchaseSuccess,
                    FlowEvent.Category.Orders,
                    NotificationPayload(
                        resourceReader.getString(R.string.order_list_service_purchase_success),
                        null
                    )
                )
            }
            is CheckoutPaymentResultParams.PaymentStatus.Fail -> {
                FlowEvent(
                    FlowEvent.Type.ServicePurchaseFailed,
                    FlowEvent.Category.Orders,
                    NotificationPayload(
                        resourceReader.getString(R.string.order_list_service_purchase_fail),
                        null
                    )
                )
            }
            is CheckoutPaymentResultParams.PaymentStatus.FailAlreadyPaid -> {
                // The smart cast gives access to status.message, which is used as the text in
                // place of a string resource.
                FlowEvent(
                    FlowEvent.Type.ServicePurchaseFailedAlreadyPaid,
                    FlowEvent.Category.Orders,
                    NotificationPayload(
                        status.message,
                        null
                    )
                )
            }
        }
    }
}
