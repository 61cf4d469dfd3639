/*
 * Runs the payment step of a booking checkout: it records the chosen payment method, starts a
 * payment operation, then branches on the method type. A new bank card opens a payment web view
 * through the router, Google Pay sends its token, and a saved card has its status checked. Final
 * outcomes are saved through resultHandlingInteractor before viewStateReducer turns each
 * PartialState into a view state plus a one-time router action. A retry from the error screen
 * reruns the whole chain from setting the payment method, while a recover action leaves with an
 * error.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.network.models.PaymentParamsResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingCardPaymentError
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import timber.log.Timber

class BookingPaymentPresenter(
    private val isInCheckInOrderServicesFlow: Boolean,
    private val flowEventInteractor: FlowEventInteractor,
    private val orderDescriptor: OrderDescriptor,
    private val priceInfo: OrderPrices,
    private val promoCode: String?,
    private val statusCardNumber: String?,
    private val googlePayToken: String?,
    private val paymentMethodType: PaymentMethodTypeUM,
    private val checkoutOperationsAdapter: CheckoutOperationsAdapter,
    private val resultHandlingInteractor: RxCompletableInteractor<CheckoutPaymentResultParams>,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val router: BookingPayment.Router,
    private val userSavedBankCardId: String?
) : BaseUtairMviPresenter<BookingPayment.View, BookingPayment.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        // Unlike the other three intents, this one is not driven by a view event; its stream is
        // createPaymentOperation itself, starting with PaymentOperationInProgress.
        val paymentCreateOperationIntent = intent { createPaymentOperation() }
        val webViewPaymentFinishIntent = intent(BookingPayment.View::webViewPaymentFinishedIntent)
            .switchMap { createWebViewPaymentFinishOperation(it).toObservable() }
        // The wrapped value must carry a cause, since the reducer passes error.cause to
        // router.finishWithError.
        val errorRecoverFromIntent = errorActionRecoverFromErrorIntent().map { RecoverFromError(it) }
        // Retry reruns setBookingPaymentMethod as well as the start operation, and emits
        // PaymentOperationInProgress again; switchMap drops an attempt still in flight.
        val errorRetryPaymentCreateOperationIntent = errorActionRetryOperationIntent()
            .switchMap { createPaymentOperation() }

        return listOf(
            paymentCreateOperationIntent,
            webViewPaymentFinishIntent,
            errorRetryPaymentCreateOperationIntent,
            errorRecoverFromIntent
        )
    }

    /**
     * Result code 0 saves a Success result and 1 saves a Fail result. Any other code, such as 2,
     * skips saving and passes WebViewPaymentFinished straight to the reducer.
     */
    private fun createWebViewPaymentFinishOperation(resultCode: Int): Single<PartialState> {
        val isSuccessfulPayment = isPaymentResultCodeSuccessful(resultCode)
        val partialState = WebViewPaymentFinished(resultCode)
        return createPaymentPostProcessOperation(isSuccessfulPayment, partialState)
    }

    /**
     * The token is posted with the discounted price, while the saved result later records
     * orderPrice. A null redirectUrl or googlePayToken throws inside the caller's flatMap, so it
     * surfaces through onErrorResumeNext as PaymentOperationError.
     */
    private fun createGooglePayPaymentFinishOperation(paymentParams: PaymentParamsResponse): Single<PartialState> {
        return checkoutOperationsAdapter.sendGooglePayToken(
            url = paymentParams.redirectUrl!!,
            sum = priceInfo.orderPriceWithDiscount,
            currency = priceInfo.currency,
            paymentToken = googlePayToken!!,
            orderId = orderDescriptor.orderId
        )
            .map { response -> GooglePaySendTokenSuccess(paymentParams) as PartialState }
            .onErrorReturn { GooglePaySendTokenError(it) }
            .flatMap { partialState ->
                val isSuccessfulPayment = partialState is GooglePaySendTokenSuccess
                // Because onErrorReturn has already turned a send failure into a state, both
                // outcomes reach post-processing: success saves Success, and failure saves Fail.
                createPaymentPostProcessOperation(isSuccessfulPayment, partialState)
            }
    }

    /**
     * Unlike the other two branches, this one saves no result through
     * createPaymentPostProcessOperation; a status-check failure becomes
     * UserSavedBankCardPaymentError.
     */
    private fun createPaymentUseSavedUserCardFinishOperation(paymentParams: PaymentParamsResponse): Single<PartialState> {
        return checkoutOperationsAdapter.checkOnPaymentUseSavedCardStatusInProgress(
            status = paymentParams.status,
            orderId = orderDescriptor.orderId
        )
            .map { UserSavedBankCardPaymentSuccess as PartialState }
            .onErrorReturn { UserSavedBankCardPaymentError(it) }
    }

    // result codes: 0 - success, 1 - failure, any other (e.g. cancel) - nothing to save
    private fun isPaymentResultCodeSuccessful(resultCode: Int): Boolean? = when (resultCode) {
        0 -> true
        1 -> false
        else -> null
    }

    /**
     * The order is fixed: the payment method is set on the order before the start operation is
     * created, and the method-specific branch runs on the start operation's PaymentParamsResponse.
     */
    private fun createPaymentOperation(): Observable<PartialState> {
        return checkoutOperationsAdapter.setBookingPaymentMethod(
            orderId = orderDescriptor.orderId,
            paymentMethodType = paymentMethodType
        ).flatMap {
            checkoutOperationsAdapter.createStartPaymentOperation(
                promoCode = promoCode,
                milesAmount = priceInfo.milesToUse.takeIf { it > 0 },
                statusCardNumber = statusCardNumber,
                ticketsPrice = priceInfo.ticketPrice,
                userSavedBankCardId = userSavedBankCardId
            )
        }
            .flatMap {
                // The when covers every PaymentMethodTypeUM value, so the branch always yields a
                // Single.
                when (paymentMethodType) {
                    PaymentMethodTypeUM.NewBankCard -> Single.just(CardPaymentParamsReceived(it) as PartialState)
                    PaymentMethodTypeUM.GooglePay -> createGooglePayPaymentFinishOperation(it)
                    PaymentMethodTypeUM.UserSavedBankCard -> createPaymentUseSavedUserCardFinishOperation(it)
                }
            }
            .onErrorResumeNext { error: Throwable ->
                if (error is ServerError.TaisAlreadyPaid) {
                    // An already-paid order is recorded as FailAlreadyPaid with the server's user
                    // message before the view is told the operation already finished.
                    val paymentResultParams = CheckoutPaymentResultParams(
                        paymentStatus = CheckoutPaymentResultParams.PaymentStatus.FailAlreadyPaid(error.userMessage),
                        orderDescriptor = orderDescriptor,
                        orderPrice = priceInfo.orderPrice,
                        paymentMethod = paymentMethodType
                    )
                    resultHandlingInteractor.getOperation(paymentResultParams)
                        .andThen(Single.just(PaymentOperationAlreadyFinishedError as PartialState))
                } else {
                    // Every other failure from the method call, the start operation, or a branch
                    // that threw lands here and shows as a loading error that can be retried.
                    Single.just(PaymentOperationError(error) as PartialState)
                }
            }
            .toObservable()
            .startWith(PaymentOperationInProgress)
    }

    /**
     * A null outcome skips saving. When saving fails, a successful payment becomes
     * PaymentResultHandleError, which the reducer still finishes as success. A failed payment logs
     * the error and keeps its original state, so for example code 1 still reaches finishWithError.
     */
    private fun createPaymentPostProcessOperation(isSuccessfulPayment: Boolean?, partialState: PartialState): Single<PartialState> {
        if (isSuccessfulPayment == null) return Single.just(partialState)

        val paymentResultParams = CheckoutPaymentResultParams(
            paymentStatus = if (isSuccessfulPayment) CheckoutPaymentResultParams.PaymentStatus.Success else CheckoutPaymentResultParams.PaymentStatus.Fail,
            orderDescriptor = orderDescriptor,
            orderPrice = priceInfo.orderPrice,
            paymentMethod = paymentMethodType
        )

        return resultHandlingInteractor.getOperation(paymentResultParams)
            .toSingleDefault(partialState)
            .onErrorReturn { error ->
                if (isSuccessfulPayment) {
                    PaymentResultHandleError(error)
                } else {
                    Timber.e(error, "error when saving payment results")
                    partialState
                }
            }
    }

    /**
     * Each state starts from the transient-cleared previous state with the progress flag applied.
     * A non-null additionalStateModification replaces it, and it is paired with at most one router
     * action.
     */
    override fun viewStateReducer(
        previousState: BookingPayment.ViewState,
        partialState: PartialState
    ): ViewIntentResult<BookingPayment.ViewState> {
        val baseNewState = previousState.clearTransientState()
        val newState = updateBackButtonState(baseNewState, partialState)

        /* Handle state changes */
        val additionalStateModification = when (partialState) {
            PaymentOperationInProgress -> {
                // ignore. not default ViewState is enough
                null
            }
            is PaymentOperationError -> {
                // The copy is built from newState, so the progress bar has already been hidden for
                // this error.
                newState.copy(
                    contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is GooglePaySendTokenError -> {
                newState.copy(
                    contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is CardPaymentParamsReceived -> {
                // no specific ViewState modification required. other actions are processed in OutgoingActions section
                null
            }
            is GooglePaySendTokenSuccess -> {
                // no specific ViewState modification required. other actions are processed in OutgoingActions section
                null
            }
            is UserSavedBankCardPaymentSuccess -> {
                // no specific ViewState modification required. other actions are processed in OutgoingActions section
                null
            }
            is UserSavedBankCardPaymentError -> {
                newState.copy(
                    contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is RecoverFromError -> null
            is WebViewPaymentFinished -> {
                // no specific ViewState modification required. other actions are processed in OutgoingActions section
                null
            }
            is PaymentResultHandleError -> {
                // The save failure is only logged here; the outgoing action below still finishes
                // with success.
                Timber.e(partialState.error, "error when saving payment results")
                null
            }
            PaymentOperationAlreadyFinishedError -> {
                // ignore. not default ViewState is enough
                null
            }
        }

        /* Produce outgoing action (one-time user actions) */
        val outgoingAction = when (partialState) {
            PaymentOperationInProgress -> {
                // no outgoing action required
                null
            }
            is PaymentOperationError -> {
                // no outgoing action required
                null
            }
            is CardPaymentParamsReceived -> {
                // The router opens the web view with the redirect URL and the two return URLs. A
                // null among them throws inside the reducer.
                with(partialState.paymentParams) { router.openPaymentWebView(redirectUrl!!, returnUrlOk!!, returnUrlFault!!) }
            }
            is GooglePaySendTokenSuccess -> {
                finishWithSuccess()
            }
            is GooglePaySendTokenError -> {
                null
            }
            is UserSavedBankCardPaymentSuccess -> {
                finishWithSuccess()
            }
            is UserSavedBankCardPaymentError -> {
                null
            }
            is RecoverFromError -> {
                // The error is always reported as a NewBankCard failure, whatever
                // paymentMethodType is, with a generic RuntimeException when there is no cause.
                router.finishWithError(PaymentMethodTypeUM.NewBankCard, partialState.error.cause ?: RuntimeException("payment params receive error"))
            }
            is WebViewPaymentFinished -> {
                // Code 2 cancels without saving, because isPaymentResultCodeSuccessful returned
                // null for it. Codes other than 0, 1 and 2 throw here during reduction.
                when (partialState.resultCode) {
                    0 -> finishWithSuccess()
                    2 -> router.finishWithCancel(PaymentMethodTypeUM.NewBankCard)
                    1 -> router.finishWithError(PaymentMethodTypeUM.NewBankCard, BookingCardPaymentError("web view payment failed"))
                    else -> throw IllegalStateException("unknown result code")
                }
            }
            is PaymentResultHandleError -> {
                finishWithSuccess()
            }
            PaymentOperationAlreadyFinishedError -> {
                // An already-paid order finishes with a result but skips finishWithSuccess, so no
                // BookingPaymentSuccess flow event is scheduled.
                router.finish(withResult = true)
            }
        }

        // A specific state change overrides the generic newState, and the two are never merged.
        return ViewIntentResult(additionalStateModification ?: newState, outgoingAction)
    }

    /**
     * The flow event is scheduled while the reducer runs, not when the returned action executes.
     * It is scheduled only outside the check-in order-services flow, and the same flag is passed
     * to router.finish.
     */
    private fun finishWithSuccess(): () -> Unit {
        val withSuccess = !isInCheckInOrderServicesFlow
        if (withSuccess) {
            flowEventInteractor.scheduleEvent(
                FlowEvent(
                    type = FlowEvent.Type.BookingPaymentSuccess,
                    category = FlowEvent.Category.Orders
                )
            )
        }
        return router.finish(withSuccess)
    }

    /**
     * Only showProgressBar is adjusted here; isBackButtonDisabled is passed through unchanged from
     * baseNewState.
     */
    private fun updateBackButtonState(
        baseNewState: BookingPayment.ViewState,
        partialState: PartialState
    ): BookingPayment.ViewState {

        return when (partialState) {
            is PaymentOperationInProgress -> {
                // For example, a GooglePay payment shows the progress bar while the operation
                // runs, because no web view covers it, while NewBankCard and UserSavedBankCard
                // keep it hidden.
                val isGooglePayPayment = paymentMethodType == PaymentMethodTypeUM.GooglePay
                baseNewState.copy(showProgressBar = isGooglePayPayment)
            }
            is PaymentOperationError,
            is GooglePaySendTokenError,
            is GooglePaySendTokenSuccess -> baseNewState.copy(showProgressBar = false)
            else -> baseNewState
        }
    }

    /**
     * Starts with no progress bar, no error, and the back button enabled.
     */
    override fun createInitialState(): BookingPayment.ViewState = BookingPayment.ViewState(
        showProgressBar = false,
        contentLoadingError = null,
        isBackButtonDisabled = false
    )
}
