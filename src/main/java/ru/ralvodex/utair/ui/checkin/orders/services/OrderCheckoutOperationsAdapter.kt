/*
 * Runs checkout for the extra services of an existing order, with the shared RxDataCache of
 * OrderServicesData as both input and saved state. createCheckoutOperation reads the cache and
 * chooses one of three paths: a first send, a remove-then-resend when the selection differs from
 * the last saved attempt, or a response rebuilt from the saved CheckoutState. A send writes a new
 * CheckoutState back to the cache only when the server reports no price change, so the next
 * attempt compares against the last confirmed selection. The order summary stream follows the same
 * cache. The payment, promo code and tracking calls reuse the cached order data and the user
 * profile. The checkout and confirm calls need orderDescriptorForCheckout to be present in the
 * cache before they are subscribed.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import timber.log.Timber
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.data.repositories.services.createTransactionData
import ru.ralvodex.utair.domain.models.checkout.CheckoutState
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderService
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.OrderServiceNM
import ru.ralvodex.utair.network.models.PaymentParamsResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckParams
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.booking.checkout_v2.BaseCheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.calculateOrderCheckoutSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.booking.mappers.payment.extractPaymentCodeTrackOrderCase
import ru.ralvodex.utair.ui.mappers.payment.promocode.toNetworkModel
import ru.ralvodex.utair.ui.mappers.services.toDomainModel
import ru.ralvodex.utair.ui.mappers.services.toNetworkModel
import ru.ralvodex.utair.ui.models.profile.RxUserProfile

/**
 * Checkout adapter bound to one order's cached services data; the profile decides whether a status
 * card number is sent, and appFlowType goes with every services and tracking call.
 */
class OrderCheckoutOperationsAdapter(
        private val dataCache: RxDataCache<OrderServicesData>,
        utairService: UtairService,
        private val appFlowType: AppFlowType,
        private val userProfile: RxUserProfile,
        private val checkoutDetailsTransformer: DisplayableDataTransformer<CheckoutDetails,
                Set<CheckoutDetails.DirectionFlight>, Unit>
) : BaseCheckoutOperationsAdapter(utairService) {

    /**
     * Read from the cache on every access, so it follows any later cache update.
     */
    override val rootOrderId: String
        get() = dataCache.get().orderId

    /**
     * fromCallable defers the cache read until subscription, so each subscription decides from the
     * current services data and saved state.
     */
    override fun createCheckoutOperation(): Single<CreateBookingResponse> =
            Single.fromCallable { dataCache.get() }
                    .flatMap { servicesData ->
                        val checkoutState = servicesData.checkoutState
                        // A null checkoutState means no send has been saved yet, either because
                        // none happened or because every earlier response reported a price change.
                        val resultOperation = if (checkoutState == null) {
                            // fresh order, sending services
                            sendOrderServices(servicesData, if (userProfile.isGuest().not()) userProfile.statusCardNumber else null)
                        } else {
                            // client has opened this screen before,
                            // processing previous state or sending added services
                            if (servicesListChanged(servicesData.passengerServices, checkoutState.passengerServices).also { servicesChanged ->
                                        if (servicesChanged) Timber.d("services list changed, resending them")
                                        else Timber.d("services list didn't change, proceeding to payment")
                                    }) {
                                // The selection changed since the saved attempt, so the services
                                // the server applied last time are removed before the current ones
                                // are added.
                                resendOrderServices(servicesData, checkoutState)
                            } else {
                                // Nothing changed, so no request is made and a price-unchanged
                                // response is built from the saved total and applied services.
                                val orderDescriptor = servicesData.orderDescriptorForCheckout!!
                                // servicesPrice is replaced in the map below.
                                Single.just(CreateBookingResponse(
                                        confirmedPrice = checkoutState.totalPrice,
                                        priceChanged = false,
                                        orderId = orderDescriptor.orderId,
                                        rloc = orderDescriptor.rloc,
                                        processedServices = checkoutState.appliedServices?.map(OrderService::toNetworkModel),
                                        servicesPrice = 0f,
                                        lastName = orderDescriptor.lastName
                                ))
                            }
                        }
                        // Runs after sendOrderServices' doOnSuccess, so totalServicesPrice is read
                        // from the cache as it stands after any state update; lastName comes from
                        // the snapshot taken at subscription.
                        resultOperation
                                .map { response ->
                                    response.copy(
                                            servicesPrice = dataCache.get().totalServicesPrice,
                                            lastName = servicesData.orderDescriptorForCheckout!!.lastName
                                    )
                                }
                    }

    /**
     * Uses List equality, which compares elements in order, so the same services in a different
     * order count as a change and trigger a resend.
     */
    private fun servicesListChanged(
            newSelectedServices: List<PassengerServiceInfo>,
            lastAttemptSelectedServices: List<PassengerServiceInfo>
    ): Boolean =
            newSelectedServices != lastAttemptSelectedServices

    /**
     * Adds the current selection to the order and saves the resulting state; statusCardNumber is
     * sent as the comment and is null for guests.
     */
    private fun sendOrderServices(
            currentServicesData: OrderServicesData,
            statusCardNumber: String?
    ): Single<CreateBookingResponse> {
        // Runs inside a flatMap lambda, so a missing descriptor throws here and reaches the
        // subscriber as an error of the returned Single.
        val orderId = currentServicesData.orderDescriptorForCheckout!!.orderId
        // Example: one passenger with one service on two segments gives two network entries, one
        // per segment.
        val servicesList = currentServicesData.passengerServices.flatMap { it.toOrderServices() }
        return utairService.addOrderServices(
                orderId = orderId,
                services = servicesList,
                appflowType = appFlowType,
                comment = statusCardNumber
        )
                .doOnSuccess { saveCheckoutState(it, currentServicesData.passengerServices) }
    }

    /**
     * Removes the previously sent services, then sends the current selection as a fresh add.
     */
    private fun resendOrderServices(
            currentServicesData: OrderServicesData,
            checkoutState: CheckoutState
    ): Single<CreateBookingResponse> {
        // The services the server reported as processed on the last saved attempt, or null if it
        // returned none.
        val lastAttemptSelectedServices = checkoutState.appliedServices?.map(OrderService::toNetworkModel)
        @Suppress("IfThenToElvis")
        val servicesToRemoveList = if (lastAttemptSelectedServices != null) lastAttemptSelectedServices
        else {
            // we should have received "bought" services in response,
            // but at least try to cancel previously sent services just in case
            Timber.e("trying to cancel an order services, but no previous services found (server didn't send them?)")
            Timber.e("trying to directly use ids of selected services, hoping for the best")
            // Fallback: rebuild entries from the previous selection, the same way
            // sendOrderServices built them.
            checkoutState.passengerServices.flatMap { it.toOrderServices() }
        }
        val statusCardNumber = if (userProfile.isGuest().not()) userProfile.statusCardNumber else null
        // The add runs only after the remove succeeds; a failed remove ends the chain with that
        // error and sends nothing.
        return utairService.removeOrderServices(
                orderId = currentServicesData.orderDescriptorForCheckout!!.orderId,
                services = servicesToRemoveList,
                appFlowType = appFlowType,
                comment = statusCardNumber
        )
                .flatMap { sendOrderServices(currentServicesData, statusCardNumber) }
    }

    /**
     * Only responses with an unchanged price are saved; on a price change the cache keeps its
     * previous checkoutState (possibly null), so a retry takes the same path as before.
     */
    private fun saveCheckoutState(response: CreateBookingResponse, passengerServices: List<PassengerServiceInfo>) {
        if (response.priceChanged.not()) {
            dataCache.update { oldData ->
                oldData.copy(
                        checkoutState = createCheckoutState(response, passengerServices)
                )
            }
        } else {
            Timber.d("received a price changed response, not saving order checkout state, waiting for confirmed response")
        }
    }

    private fun createCheckoutState(
            response: CreateBookingResponse,
            passengerServices: List<PassengerServiceInfo>
    ): CheckoutState =
            CheckoutState(
                    totalPrice = response.confirmedPrice!!,
                    passengerServices = passengerServices,
                    appliedServices = response.processedServices?.map(OrderServiceNM::toDomainModel)
            )

    /**
     * Confirms the changed price for the cached order; nothing is written to the cache here.
     */
    override fun createConfirmPriceChangeOperation(): Single<CreateBookingResponse> =
            Single.fromCallable { dataCache.get() }
                    .flatMap { servicesData ->
                        utairService.confirmOrderServicesChangedPrice(
                                servicesData.orderDescriptorForCheckout!!.orderId,
                                appFlowType,
                                userProfile.statusCardNumber
                        )
                    }

    override fun createBookingSummaryChangesStream(): Observable<BookingSummary> =
            TODO("not implemented")

    /**
     * Emits a recalculated summary on every cache change, including the checkoutState writes made
     * by saveCheckoutState.
     */
    override fun createOrderSummaryChangesStream(): Observable<OrderSummary> =
            dataCache
                    .changes()
                    .map { ordersData ->
                        calculateOrderCheckoutSummary(ordersData, checkoutDetailsTransformer)
                    }

    /**
     * Example: promoCode "A" with ticketsPrice null, milesAmount 500 and a card number skips the
     * first branch, fails the second because the price is missing and ends in the else branch.
     */
    override fun createStartPaymentOperation(
            promoCode: String?,
            milesAmount: Int?,
            statusCardNumber: String?,
            ticketsPrice: Float?,
            userSavedBankCardId: String?
    ): Single<PaymentParamsResponse> =
            when {
                // Branch order matters: promo code with price wins even when milesAmount and
                // statusCardNumber are also present.
                promoCode != null && ticketsPrice != null ->
                    utairService.startBookingPayment(
                            promoCode,
                            ticketsPrice,
                            createTransactionData(dataCache.get()).toNetworkModel(),
                            userSavedBankCardId
                    )
                // Without a promo code, miles, status card number and price are all required.
                // Otherwise only the saved bank card id is sent.
                milesAmount != null && statusCardNumber != null && ticketsPrice != null ->
                    utairService.startBookingPayment(
                            milesAmount,
                            statusCardNumber,
                            ticketsPrice,
                            userSavedBankCardId
                    )
                else ->
                    utairService.startBookingPayment(userSavedBankCardId)
            }

    /**
     * Validates a promo code against the current order's transaction data and, for signed-in
     * users, their status card.
     */
    override fun checkPromoCode(
            code: String,
            price: Float
    ): Single<PromoCodeCheckResponse> {
        // Guests get None directly, so the profile stream is never subscribed for them.
        val userProfileOptionalSingle =
                if (userProfile.isGuest())
                    Single.just(None)
                else
                    userProfile.changes().firstOrError()
        // zip waits for the first cache value and the first profile value, then makes one check
        // request.
        return Single
                .zip(dataCache
                        .changes()
                        .firstOrError(),
                        userProfileOptionalSingle,
                        BiFunction<OrderServicesData, Optional<UserProfile>, Pair<OrderServicesData, Optional<UserProfile>>> { t1, t2 -> t1 to t2 })
                .flatMap { (ordersData, userProfileOptional) ->
                    val transactionData = createTransactionData(ordersData).toNetworkModel()
                    // Null for guests, which leaves clientCard unset in the request.
                    val userProfile = userProfileOptional.toNullable()
                    val promoCodeCheckParams = PromoCodeCheckParams(
                            code = code,
                            clientCard = userProfile?.statusCardNumber,
                            ticketPrice = 0f,
                            transactionData = transactionData
                    )
                    utairService.checkPromoCode(promoCodeCheckParams)
                }
    }

    /**
     * Reports a completed payment for tracking; missing inputs are logged and the call completes
     * without a request, so the caller's chain goes on.
     */
    override fun sendTrackPaymentRequest(
            orderId: String?,
            amount: Float?,
            paymentMethodType: PaymentMethodTypeUM
    ): Completable =
            if (orderId == null || amount == null) {
                // When both are null, only "orderId" is named.
                Timber.e("failed to send order track request param \"${if (orderId == null) "orderId" else "confirmedPrice"}\" is null")
                Completable.complete()
            } else {
                // the "track" logic differs for main and check-in apps
                val afterAllSucceeded = appFlowType == AppFlowType.CheckIn
                // isRepeated is true only in the CheckIn flow and false for every other
                // AppFlowType.
                utairService
                        .trackOrderServicesPayment(
                                orderId = orderId,
                                amount = amount,
                                paymentMethodCode = paymentMethodType.extractPaymentCodeTrackOrderCase(),
                                isRepeated = afterAllSucceeded
                        )
                        .toCompletable()
            }
}

// one network service entry per segment of every selected service
private fun PassengerServiceInfo.toOrderServices(): List<OrderServiceNM> =
        selectedServices.flatMap { service ->
            service.segments.map { segment ->
                OrderServiceNM(
                        segment.count,
                        service.id,
                        serviceApplicabilityId,
                        segment.id.first(),
                        segment.seatNumber
                )
            }
        }
