/*
 * Turns a finished checkout payment into one Completable that first records local effects and
 * then, on success only, sends a tracking request. For Success and FailAlreadyPaid it builds an
 * order stub from the cached booking data, adds it to the user's orders, schedules an order
 * notification event, sets the service flow result and logs analytics. Fail only sets the result
 * and logs analytics. Errors from the tracking request are turned into completion, so they never
 * fail the chain.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import io.reactivex.Completable

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.payloads.OrderNotificationPayload
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class BookingCheckoutHandlePaymentResultInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val dataCache: DataCache<BookingData>,
        private val userOrdersInteractor: UserOrdersInteractor,
        private val flowNotificationInteractor: FlowEventInteractor,
        private val selectionAdapter: ServiceSelectionStateAdapter,
        private val resourceReader: ResourceReader,
        private val analyticsAdapter: CheckoutAnalyticsAdapter,
        private val checkoutOperationsAdapter: CheckoutOperationsAdapter
) : BaseUtairRxCompletableInteractor<CheckoutPaymentResultParams>(appTaskScheduler) {

    /**
     * fromAction runs the when block only on subscription; anything it throws, such as the !! in
     * createOrderStub, becomes the Completable's error, and then the tracking step after andThen
     * never runs.
     */
    override fun createCompletable(params: CheckoutPaymentResultParams): Completable =
            Completable.fromAction {
                val status = params.paymentStatus
                when (status) {
                    is CheckoutPaymentResultParams.PaymentStatus.Success -> {
                        // The booking data is read from the cache at subscription time, so its
                        // forward offer must already be selected; otherwise createOrderStub throws
                        // a NullPointerException.
                        val orderStub = createOrderStub(params.orderDescriptor, dataCache.get())
                        userOrdersInteractor.addNewOrder(orderStub, true)
                        flowNotificationInteractor.scheduleEvent(createBookingSuccessEvent(orderStub))
                        selectionAdapter.setServiceFlowResultState(ServiceFlowResult.PaymentSuccess)
                        analyticsAdapter.logCheckoutPaymentSuccessEvent()
                    }
                    is CheckoutPaymentResultParams.PaymentStatus.Fail -> {
                        selectionAdapter.setServiceFlowResultState(ServiceFlowResult.PaymentFailure)
                        analyticsAdapter.logCheckoutPaymentFailEvent()
                    }
                    is CheckoutPaymentResultParams.PaymentStatus.FailAlreadyPaid -> {
                        val orderStub = createOrderStub(params.orderDescriptor, dataCache.get())
                        userOrdersInteractor.addNewOrder(orderStub, true)
                        // Unlike Success, the notification text here is the message carried by the
                        // status, not a resource string.
                        flowNotificationInteractor.scheduleEvent(createBookingFailAlreadyPaidEvent(orderStub, status.message))
                        selectionAdapter.setServiceFlowResultState(ServiceFlowResult.PaymentFailureAlreadyPaid)
                        analyticsAdapter.logCheckoutPaymentFailEvent()
                    }
                }
            }
                    .andThen(Completable.defer {
                        when (params.paymentStatus) {
                            is CheckoutPaymentResultParams.PaymentStatus.Success ->
                                checkoutOperationsAdapter.sendTrackPaymentRequest(params.orderDescriptor.orderId, params.orderPrice, params.paymentMethod)
                                        .onErrorComplete()
                            else -> Completable.complete()
                        }
                    })

    /**
     * The message resource is passed to String.format with the departure city first and the
     * arrival city second, so its placeholders must accept them in that order.
     */
    private fun createBookingSuccessEvent(orderStub: OrderStub): FlowEvent =
            FlowEvent(
                    type = FlowEvent.Type.BookingSuccess,
                    category = FlowEvent.Category.Orders,
                    payload = OrderNotificationPayload(
                            message = String.format(resourceReader.getString(R.string.order_list_new_ticket_message),
                                    orderStub.departureCityName,
                                    orderStub.arrivalCityName),
                            iconResId = ru.utair.android.R.drawable.ic_global_ticket_pay,
                            orderDescriptor = orderStub.id
                    )
            )

    private fun createBookingFailAlreadyPaidEvent(orderStub: OrderStub, message: String) =
            FlowEvent(
                    type = FlowEvent.Type.BookingFailedAlreadyPaid,
                    category = FlowEvent.Category.Orders,
                    payload = OrderNotificationPayload(
                            message = message,
                            iconResId = ru.utair.android.R.drawable.ic_global_ticket_pay,
                            orderDescriptor = orderStub.id
                    )
            )

    /**
     * Departure city and time come from the forward flight's first segment and arrival city and
     * time from its last, so a trip with several legs is shown end to end. The final flag is true
     * when a return offer is selected. The !! throws if no forward offer is cached.
     */
    private fun createOrderStub(orderDescriptor: OrderDescriptor, bookingData: BookingData) =
            bookingData.selectedForwardOffer!!.flight.let { flight ->
                OrderStub(orderDescriptor,
                        flight.firstSegment.departureCityName,
                        flight.lastSegment.arrivalCityName,
                        flight.firstSegment.departureTime,
                        flight.lastSegment.arrivalTime,
                        bookingData.selectedReturnOffer != null
                )
            }
}
