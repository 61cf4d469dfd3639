/*
 * Runs the booking checkout screen as an MVI loop. View events and data streams become
 * PartialState events, and viewStateReducer folds each one into a new ViewState plus an optional
 * router action that navigates only when invoked. The booking summary and profile set the prices.
 * Promo codes and miles then rewrite the price summary and its displayed lines. Order events lead
 * through price-change confirmation and payment method choice to card, saved card or Google Pay
 * payment. Promo and miles discounts exclude each other, with a conflict prompt in between. The
 * state keeps raw prices (orderPrice, promoOrderPrice, milesApplyInfo) next to _priceSummary, and
 * getOrderPriceInfo and extractSubmitData read them to build payment and submit inputs.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import kotlin.math.max
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.profile.UserBankCard
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutMilesInfo
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeApplyError
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceDetailsUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceSummaryPM
import ru.ralvodex.utair.ui.booking.checkout_v2.paymentmethod.extractPaymentSystem
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.booking.mappers.summary.toSummaryPriceInfoPM
import ru.ralvodex.utair.ui.booking.mappers.summary.toSummaryUi
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.promocodes.toPromoCodeInfo
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.formatPrice

/**
 * Извлечение данных оплаты из текущего состояния, загруженных данных итд
 */
fun extractSubmitData(state: BookingCheckout.ViewState?): SubmitData {
  // Every field is read null-safely, so a null state yields SubmitData with all fields null.
  // currencyCode comes from the price summary. promoCode is present only while a checked promo
  // code is stored, since cancelling sets promoCodeInfo to null. milesToUse may be 0 after miles
  // were cancelled or before any were withdrawn.
  return SubmitData(
    orderDescriptor = state?.orderDescriptor,
    preauthorizedOrderDescriptor = state?.preauthorizedOrderDescriptor,
    orderPrice = state?.orderPrice,
    servicesPrice = state?.servicesPrice,
    currencyCode = state?._priceSummary?.currencyCode,
    promoCode = state?.promoCodeInfo?.code,
    milesToUse = state?.milesApplyInfo?.milesToUse)
}

/**
 * @return итоговая цена заказа с учетом всех скидок и бонусов
 */
private fun getOrderPriceInfo(state: BookingCheckout.ViewState) = OrderPrices(
  state.orderPrice!!,
  state.milesApplyInfo?.milesToUse?.takeIf { it > 0 }?.let {
    // Miles take priority over a promo price: a positive milesToUse lowers orderPrice by the
    // miles' rouble value, otherwise promoOrderPrice is used, otherwise the plain orderPrice.
    // orderPrice must already be set, because the !! above throws on null. The last argument,
    // orderPrice minus servicesPrice, is the order price without services.
    val priceInMiles = convertMilesToRub(it)
    // Clamped at zero so miles worth more than the order never give a negative price; for example,
    // orderPrice 5000 with miles worth 7000 gives 0, while miles worth 2000 give 3000.
    max(0f, state.orderPrice - priceInMiles)
  } ?: state.promoOrderPrice ?: state.orderPrice,
  state.servicesPrice,
  state.promoOrderPrice,
  state.promoTicketDiscountRub,
  state.milesApplyInfo?.milesToUse ?: 0,
  state._priceSummary.currencyCode,
  state.orderPrice - state.servicesPrice
)

/**
 * Two ErrorDetailsExtractor instances are injected: errorDetailsExtractor turns summary loading
 * failures into contentLoadingError, and orderCreateErrorDetailsExtractor turns order creation
 * failures into orderRequestError. checkoutOperationsAdapter and analyticsAdapter are internal so
 * PromoCodeValidateFunction can reach them through the presenter.
 */
class BookingCheckoutPresenter(
    private val flowEventInteractor: FlowEventInteractor,
    internal val checkoutOperationsAdapter: CheckoutOperationsAdapter,
    private val googlePayHelper: GooglePayHelper,
    private val userProfile: RxUserProfile,
    private val router: BookingCheckout.Router,
    internal val analyticsAdapter: CheckoutAnalyticsAdapter,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val orderCreateErrorDetailsExtractor: ErrorDetailsExtractor,
    private val resourceReader: ResourceReader
) : BaseUtairMviPresenter<BookingCheckout.View, BookingCheckout.ViewState, PartialState>(true) {

    // Each returned stream turns a view callback or a data source into PartialState values for
    // viewStateReducer. Several of them log analytics in doOnNext before mapping, so one event is
    // logged per emission of the view intent, before the reducer sees it.
    override fun createIntents(): List<Observable<out PartialState>> {
        val dataIntent = createDataIntent()
        val priceChangeConfirmedIntent = createPriceChangeConfirmedIntent()
        val googlePayTokenResultIntent = createGooglePayTokenResultIntent()
        val promoCodeApplyingChangeIntent = createPromoCodeApplyingChangeIntent()
        val promoCodeDialogClosedIntent = createPromoCodeDialogClosedIntent()
        val promoCodeDialogApplyRequestIntent = createPromoCodeDialogApplyRequestIntent()
        val availablePaymentMethodsIntent = createAvailablePaymentMethodsUpdatedIntent()
        val sessionGuestChangedIntent = createSessionGuestChangedIntent()
        val payButtonClickIntent = createPayButtonClickIntent()
        return listOf(
            dataIntent,
            payButtonClickIntent,
            intent(BookingCheckout.View::paymentMethodSelectionCompleteIntent)
                .map { PaymentMethodSelectionCompleted },
            priceChangeConfirmedIntent,
            intent(BookingCheckout.View::priceChangeDeclinedIntent)
                .map { OrderPriceChangeDeclined() },
            intent(BookingCheckout.View::bookingResetConfirmedIntent)
                .map { BookingResetConfirmed() },
            googlePayTokenResultIntent,
            intent(BookingCheckout.View::promoCodeCheckSuccessIntent)
                .map { PromoCodeCheckSuccess(it) },
            errorActionRecoverFromErrorIntent()
                .map { RecoverFromError(it) },
            errorActionRetryOperationIntent()
                .map { RecoverFromError(it) },
            promoCodeDialogClosedIntent,
            promoCodeDialogApplyRequestIntent,
            intent(BookingCheckout.View::milesWithdrawIntent)
                .map { MilesWithdrawRequested(it) },
            promoCodeApplyingChangeIntent,
            intent(BookingCheckout.View::milesApplyIntent)
                .map { MilesApplyRequested },
            intent(BookingCheckout.View::promoMilesConflictResolvedIntent)
                .doOnNext { resolution -> analyticsAdapter.logMilesPromoConflictResolved(resolution.discountTypeChanged) }
                .filter { resolution -> resolution.discountTypeChanged }
                // the applied discount is cancelled before the other discount is requested
                .flatMapIterable { resolution ->
                    if (resolution.useMilesChosen) {
                        // Switching to miles: the promo code is dropped first, so the following
                        // MilesApplyRequested sees promoCodeApplied false and opens the miles
                        // dialog instead of the conflict prompt again.
                        listOf<PartialState>(PromoCodeCancelRequested, MilesApplyRequested)
                    } else {
                        // Switching to the promo code: MilesCancelRequested clears milesApplied
                        // and resets the miles info, so PromoCodeApplyRequested then opens the
                        // promo dialog rather than the miles-to-promo conflict.
                        listOf<PartialState>(MilesCancelRequested, PromoCodeApplyRequested)
                    }
                },
            intent(BookingCheckout.View::flightExpanseChangeIntent)
                .map { FlightExpanseChangeRequested(it) },
            intent(BookingCheckout.View::dismissPaymentMethodSelection)
                .map { PaymentMethodSelectionDismissed },
            intent(BookingCheckout.View::dismissPaymentConfirmation)
                .map { PaymentMethodConfirmationDismissed },
            intent(BookingCheckout.View::confirmPaymentUseSavedUserBankCardIntent)
                .map { PaymentUseSavedUserCardConfirmed },
            availablePaymentMethodsIntent,
            sessionGuestChangedIntent,
            intent(BookingCheckout.View::cancelPaymentUseSavedUserBankCardIntent)
                .map { PaymentUseSavedUserCardCanceled },
            intent(BookingCheckout.View::googlePayCodeResultUpdatedIntent)
                .map { GooglePayCodeResultUpdated },
            intent(BookingCheckout.View::selectedPaymentMethodChangeIntent)
                .map { SelectedPaymentMethodChanged(it) }
                .distinctUntilChanged(),
            intent(BookingCheckout.View::milesCancelIntent)
                .doOnNext {
                    analyticsAdapter.logMilesDismissAppliedMiles()
                }
                .map { MilesCancelRequested },
            intent(BookingCheckout.View::promoCodeCancelIntent)
                .doOnNext {
                    analyticsAdapter.logCheckoutPromoCodeCanceled()
                }
                .map { PromoCodeCancelRequested }
        )
    }

    private fun createDataIntent(): Observable<PartialState> {
        val bookingUpdates = intent { checkoutOperationsAdapter.createBookingSummaryChangesStream() }

        // Guests get a single None so combineLatest can emit on the first summary. Signed-in users
        // contribute only the first profile value, so later profile changes do not trigger
        // DataUpdated, while every new booking summary does.
        val userProfileUpdates =
            if (userProfile.isGuest()) {
                Observable.just<Optional<UserProfile>>(None)
            } else {
                intent { userProfile.changes().take(1) }
            }

        // An error in either stream ends the combined stream with one DataUpdateError, which the
        // reducer turns into contentLoadingError; no further summaries arrive after that.
        return Observable
            .combineLatest(
                bookingUpdates,
                userProfileUpdates,
                BiFunction<BookingSummary, Optional<UserProfile>, PartialState> { summary, profile ->
                    DataUpdated(summary, profile.toNullable())
                }
            )
            .onErrorReturn { DataUpdateError(it) }
    }

    // switchMap disposes a confirmation still running when a new one arrives. Each run emits
    // OrderCreateInProgress first, then the result mapped by ConfirmedOrderCreateMapper with the
    // confirmed submit data, or OrderCreateError when the operation fails.
    private fun createPriceChangeConfirmedIntent(): Observable<PartialState> {
        return intent(BookingCheckout.View::priceChangeConfirmedIntent)
            .switchMap { submitData ->
                val operation =
                    checkoutOperationsAdapter.createConfirmPriceChangeOperation()

                return@switchMap operation
                    .map<PartialState>(ConfirmedOrderCreateMapper(submitData))
                    .onErrorReturn { OrderCreateError(it) }
                    .toObservable()
                    .startWith(OrderCreateInProgress())
            }
    }

    // Only the tap is logged here; the reducer decides between the promo dialog and the miles
    // conflict prompt.
    private fun createPromoCodeApplyingChangeIntent(): Observable<PartialState> {
        return intent(BookingCheckout.View::promoCodeApplyIntent)
            .doOnNext {
                analyticsAdapter.logCheckoutPromoCodeOptionClick()
            }
            .map { PromoCodeApplyRequested }
    }

    // PromoCodeDialogClosed carries nothing and has no branch of its own in the reducer beyond the
    // common steps.
    private fun createPromoCodeDialogClosedIntent(): Observable<PartialState> {
        return intent(BookingCheckout.View::promoCodeDialogClosedIntent)
            .doOnNext {
                analyticsAdapter.logCheckoutPromoCodeDialogClosed()
            }
            .map { PromoCodeDialogClosed() }
    }

    // The current and clipboard codes are only logged; the emitted PromoCodeDialogApplyRequest
    // carries no data, and the reducer gives it no branch of its own.
    private fun createPromoCodeDialogApplyRequestIntent(): Observable<PartialState> {
        return intent(BookingCheckout.View::promoCodeDialogApplyRequestIntent)
            .doOnNext { data ->
                analyticsAdapter.logCheckoutPromoCodeApply(
                    data.currentPromoCode,
                    data.promoCodeFromClipboard
                )
            }
            .map { PromoCodeDialogApplyRequest() }
    }

    // Emits once, with the guest flag read when the intents are built; later session changes do
    // not reach this stream.
    private fun createSessionGuestChangedIntent(): Observable<PartialState> {
        return Observable.just<PartialState>(SessionGuestChanged(userProfile.isGuest()))
    }

    // Errors are replaced before combining: a failed card list counts as no cards, and a failed
    // Google Pay check counts as unavailable. combineLatest emits only after both sources have
    // produced a value.
    private fun createAvailablePaymentMethodsUpdatedIntent(): Observable<PartialState> {
        val userBankCardsStream = userProfile.userBankCards()

        val googlePayAvailabilityStream =
            googlePayHelper.checkGooglePayAvailable().toObservable()

        return Observable.combineLatest(
            userBankCardsStream.onErrorReturnItem(None),
            googlePayAvailabilityStream.onErrorReturnItem(false),
            BiFunction<Optional<List<UserBankCard>>, Boolean, PartialState> { userBankCards, isGooglePayAvailable ->
                val userBankCardsList =
                    if (userBankCards is Some) userBankCards.value else emptyList()

                val paymentMethods =
                    createPaymentMethods(userBankCardsList, isGooglePayAvailable)

                return@BiFunction AvailablePaymentMethodsUpdated(paymentMethods)
            }
        )
    }

    // Each click goes to SubmitDataMapper, which gets the presenter itself; a newer click replaces
    // the inner stream of a click still being processed.
    private fun createPayButtonClickIntent(): Observable<PartialState> {
        return intent(BookingCheckout.View::payButtonClickIntent)
            .switchMap(SubmitDataMapper(this))
    }

    internal fun applyPromoCodeToChangedPrice(
        response: CreateBookingResponse,
        promoCode: String
    ): Single<PromoCodeCheckResponse> {
        // A null confirmedPrice is checked as 0. The pay-click flow calls this only when the
        // price changed and a promo code was entered.
        val newPrice = response.confirmedPrice?.toFloat() ?: 0f
        // The failure is logged with the order id and then rethrown as PromoCodeApplyError, which
        // the order error view names. The caller's onErrorReturn turns it into OrderCreateError.
        return checkoutOperationsAdapter
            .checkPromoCode(promoCode, newPrice)
            .doOnError {
                // The order id from the create response links the failed promo re-check to that
                // order in analytics.
                analyticsAdapter.logCheckoutPromoCodeApplyAfterPriceChangeFailEvent(
                    response.orderId,
                    promoCode
                )
            }
            .onErrorResumeNext { e: Throwable ->
                Single.error(PromoCodeApplyError("failed to apply promo code after price change", e))
            }
    }

    // A result carrying an error becomes GooglePayTokenError, which only raises
    // showGooglePayError. Otherwise the token must be present, because token!! throws on a result
    // with neither an error nor a token.
    private fun createGooglePayTokenResultIntent(): Observable<PartialState> {
        return intent(BookingCheckout.View::googlePayObtainTokenResultIntent)
            .map<PartialState> { result ->
                val error = result.error
                if (error != null) {
                    GooglePayTokenError(error)
                } else {
                    GooglePayTokenReceived(
                        paymentToken = result.token!!
                    )
                }
            }
    }

    // Works in two passes. The first when builds the new state from previousState, with transient
    // values cleared and the back button adjusted. The second when picks a router action from the
    // finished state. The branches that copy previousState directly (Google Pay refresh,
    // dismissals, payment methods, guest flag, saved card cancel) start from previousState's
    // values instead of the prepared state. Analytics calls run inside the reducer.
    override fun viewStateReducer(
        previousState: BookingCheckout.ViewState,
        partialState: PartialState
    ): ViewIntentResult<BookingCheckout.ViewState> {
        var state = previousState
            .clearTransientState()
            .let { updateBackButtonState(it, partialState) }

        when (partialState) {
            is DataUpdated -> {
                // Existing miles info wins, so a summary refresh never resets miles already
                // withdrawn; miles info is created from the profile only while none exists yet.
                val milesInfo =
                    state.milesApplyInfo ?: createMilesInfoFromProfile(partialState.userProfile)
                // changedTotalPrice from the previous summary is carried over, so a promo or miles
                // price already applied survives a summary refresh.
                val priceSummaryPm =
                    partialState.summary.toSummaryPriceInfoPM()
                        .copy(changedTotalPrice = previousState._priceSummary.changedTotalPrice)

                // The displayed total is replaced by the formatted finalPrice in the summary
                // currency. The toSummaryUi flag tells whether miles info exists.
                // needRefreshGooglePayCodeResult is raised on every data update and cleared by
                // GooglePayCodeResultUpdated.
                state = state
                    .copy(
                        displayableSummary = partialState.summary
                            .toSummaryUi(resourceReader, milesInfo != null)
                            .copy(
                                totalPrice = priceSummaryPm.finalPrice.formatPrice(
                                    priceSummaryPm.currencyCode
                                )
                            ),
                        milesApplyInfo = milesInfo,
                        needRefreshGooglePayCodeResult = true
                    )
                    .updatePriceInfo(priceSummaryPm)
            }

            is GooglePayCodeResultUpdated -> {
                // Built from previousState, so only the refresh flag changes.
                state = previousState.copy(
                    needRefreshGooglePayCodeResult = false
                )
            }

            is FlightExpanseChangeRequested -> {
                // Toggles membership: a direction already in the set is removed, otherwise it is
                // added; for example, {A} toggled with A gives {}, and toggled with B gives {A,
                // B}.
                val flightExpansionSet = previousState.expandedFlights
                state = state.copy(
                    expandedFlights =
                        if (flightExpansionSet.contains(partialState.direction)) {
                            flightExpansionSet - partialState.direction
                        } else {
                            flightExpansionSet + partialState.direction
                        }
                )
            }

            is DataUpdateError -> {
                state = state.copy(
                    contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }

            is PromoCodeCheckSuccess -> {
                state = processPromoCodeCheckSuccess(partialState, previousState, state)
            }

            is PromoCodeApplyRequested -> {
                // Promo and miles exclude each other. Asking for the promo while miles are applied
                // shows a conflict prompt instead of the dialog, and the answer comes back through
                // promoMilesConflictResolvedIntent.
                if (previousState.milesApplied) {
                    analyticsAdapter.logMilesPromoConflictDetected()
                    state = state.copy(showMilesToPromoSwitchConflict = true)
                } else {
                    analyticsAdapter.logCheckoutPromoCodeDialogShown()
                    state = state.copy(showPromoCodeDialog = true)
                }
            }

            is MilesApplyRequested -> {
                // Same rule in the other direction: an applied promo code turns a miles request
                // into the promo-to-miles conflict prompt.
                if (previousState.promoCodeApplied) {
                    analyticsAdapter.logMilesPromoConflictDetected()
                    state = state.copy(showPromoToMilesSwitchConflict = true)
                } else {
                    analyticsAdapter.logMilesInputDialogShowEvent()
                    state = state.copy(showMilesWithdrawDialog = true)
                }
            }

            is PromoCodeCancelRequested -> {
                state = processPromoCodeCancelRequested(previousState, state)
            }

            is MilesCancelRequested -> {
                state = processMilesCancelRequested(previousState, state)
            }

            is OrderCreateInProgress -> {
                // Together with updateBackButtonState this also disables the back button while the
                // order request runs.
                state = state.copy(showProgressBar = true)
            }

            is OrderCreateError -> {
                state = state.copy(
                    orderRequestError = orderCreateErrorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }

            is OrderCreateSuccess -> {
                // The prices returned by order creation replace the stored ones, and payment
                // method selection is requested; the second when below may also open card payment
                // directly for a free guest order.
                state = state.copy(
                    orderDescriptor = partialState.orderDescriptor,
                    orderPrice = partialState.totalPrice,
                    servicesPrice = partialState.servicesPrice,
                    showPaymentMethodSelection = true
                )

                // Logged from the updated state, so the guest and saved card flags are the ones
                // stored before this event.
                logAnalyticsPayButtonClick(state)
            }

            is OrderPriceChanged -> {
                // The price before the change moves to totalPrice: the earlier changed price if
                // there was one, else the earlier total. changedTotalPrice becomes the new price
                // with promo if given, else the new price. For example, total 10000 with promo
                // price 9000 and new prices 11000 and 9900 give totalPrice 9000 and
                // changedTotalPrice 9900.
                state = state
                    .updatePriceInfo(
                        previousState._priceSummary
                            .copy(
                                totalPrice = previousState._priceSummary.changedTotalPrice
                                    ?: previousState._priceSummary.totalPrice,
                                changedTotalPrice =
                                    partialState.newPriceWithPromoCode
                                        ?: partialState.newPrice
                            )
                    )
                    .copy(
                        showPriceChangeConfirmDialog = true,
                        orderPrice = partialState.newPrice,
                        promoOrderPrice = partialState.newPriceWithPromoCode,
                        promoTicketDiscountRub =
                            partialState.newPromoTicketDiscountRub ?: 0f
                    )
            }

            is PaymentMethodSelectionCompleted -> {
                // Selection comes from previousState; this event does not change it.
                analyticsAdapter.logTapOnCompletePaymentMethodSelection(
                    !previousState.isGuest,
                    previousState.hasUserSavedBankCard
                )

                // A saved card needs an extra confirmation step, so payment start is logged now
                // only for the other methods; for a saved card it is logged on
                // PaymentUseSavedUserCardConfirmed.
                val confirmPaymentWithUserCard =
                    previousState.selectedPaymentMethod is PaymentMethodSelectionItemUM.UserSavedBankCard
                if (!confirmPaymentWithUserCard) {
                    logAnalyticsBeforePaymentStart(previousState)
                }
                state = state.copy(
                    showPaymentConfirmation = confirmPaymentWithUserCard
                )
            }

            is SelectedPaymentMethodChanged -> {
                // The analytics read the state after the copy, so the tap is logged for the newly
                // chosen method; distinctUntilChanged upstream keeps reselecting the same method
                // from reaching here.
                state = state.copy(
                    selectedPaymentMethod = partialState.paymentMethod
                )

                logSelectedPaymentMethod(state)
            }

            is GooglePayTokenError -> {
                // Only the flag is raised; no router action follows for a token error.
                state = state.copy(
                    showGooglePayError = true
                )
            }

            is MilesWithdrawRequested -> {
                // milesToUse comes straight from the withdraw dialog; processMilesWithdraw needs
                // milesApplyInfo to exist.
                state = processMilesWithdraw(previousState, state, partialState.milesToUse)
            }

            is PaymentMethodSelectionDismissed -> {
                // Built from previousState, so only this flag changes.
                state = previousState.copy(showPaymentMethodSelection = false)
            }

            is PaymentMethodConfirmationDismissed -> {
                state = previousState.copy(showPaymentConfirmation = false)
            }

            is AvailablePaymentMethodsUpdated -> {
                // first() needs a non-empty list; createPaymentMethods always appends the new bank
                // card option, so at least one item is present.
                val paymentMethods = partialState.paymentMethods
                val hasUserCard = paymentMethods
                    .any { payment -> payment is PaymentMethodSelectionItemUM.UserSavedBankCard }

                state = previousState.copy(
                    availablePaymentMethods = paymentMethods,
                    hasUserSavedBankCard = hasUserCard,
                    // The default, Google Pay, gives way to the first method offered when Google
                    // Pay answers that it cannot pay.
                    selectedPaymentMethod = previousState.selectedPaymentMethod.takeIf { it in paymentMethods }
                        ?: paymentMethods.first()
                )
            }

            is SessionGuestChanged -> {
                state = previousState.copy(isGuest = partialState.isGuest)
            }

            is PaymentUseSavedUserCardCanceled -> {
                analyticsAdapter.logTapPayUseSaveCardCancel(
                    !previousState.isGuest,
                    previousState.hasUserSavedBankCard
                )
                // Cancelling the saved card confirmation shows the payment method selection again.
                state = previousState.copy(showPaymentMethodSelection = true)
            }

            is PaymentUseSavedUserCardConfirmed -> {
                analyticsAdapter.logTapPayUseSaveCardConfirm(
                    !previousState.isGuest,
                    previousState.hasUserSavedBankCard
                )
                // Only logs here; the saved card payment screen is opened by the side effect
                // below.
                logAnalyticsBeforePaymentStart(previousState)
            }

            is OrderPriceChangeDeclined,
            is RecoverFromError,
            is BookingResetConfirmed,
            is GooglePayTokenReceived,
            is PromoCodeDialogClosed,
            is PromoCodeDialogApplyRequest -> {
                // do nothing, state is already copied
            }
        }.let { /* make when statement exhaustive */ }

        // Router methods return lambdas, so nothing navigates while reducing; the lambda travels
        // with the state in ViewIntentResult. Events without a route give null.
        val sideEffect = when (partialState) {
            is OrderPriceChangeDeclined,
            is BookingResetConfirmed -> routeAfterBookingReset()

            is RecoverFromError -> {
                // Both error actions map to RecoverFromError; the flow event is scheduled right
                // here during reduction, while the move to the main screen waits in the returned
                // lambda.
                val flowEvent =
                    FlowEvent(
                        FlowEvent.Type.BookingUnrecoverableErrorFired,
                        FlowEvent.Category.CheckIn
                    )
                flowEventInteractor.scheduleEvent(flowEvent)
                router.routeToMainScreen()
            }

            is OrderCreateSuccess -> {
                // A free order for a guest offered a single payment method skips the choice. For
                // example, miles worth the whole price give orderPriceWithDiscount 0; with Google
                // Pay unavailable and no saved cards only the new card option is left, so card
                // payment opens at once.
                val orderPriceInfo = getOrderPriceInfo(state)

                if (orderPriceInfo.orderPriceWithDiscount == 0f &&
                    state.availablePaymentMethods.size == 1 &&
                    state.isGuest
                ) {
                    router.openBankCardPaymentProcessScreen(
                        orderDescriptor = state.orderDescriptor!!,
                        rootOrderId = checkoutOperationsAdapter.rootOrderId,
                        priceInfo = orderPriceInfo,
                        promoCode = state.promoCodeInfo?.code,
                        statusCardNumber = state.milesApplyInfo?.statusCardNumber
                    )
                } else {
                    null
                }
            }

            is PaymentMethodSelectionCompleted -> {
                // A saved card returns null because its confirmation is requested in the reducer;
                // NewBankCard and GooglePay need orderDescriptor or orderPrice set by an earlier
                // OrderCreateSuccess.
                when (previousState.selectedPaymentMethod) {
                    is PaymentMethodSelectionItemUM.NewBankCard ->
                        router.openBankCardPaymentProcessScreen(
                            orderDescriptor = state.orderDescriptor!!,
                            rootOrderId = checkoutOperationsAdapter.rootOrderId,
                            priceInfo = getOrderPriceInfo(state),
                            promoCode = state.promoCodeInfo?.code,
                            statusCardNumber = state.milesApplyInfo?.statusCardNumber
                        )

                    is PaymentMethodSelectionItemUM.GooglePay ->
                        router.openGooglePayScreen(
                            orderPrice = getOrderPriceInfo(state).orderPriceWithDiscount,
                            currencyCode = state._priceSummary.currencyCode
                        )

                    is PaymentMethodSelectionItemUM.UserSavedBankCard -> null
                }
            }

            is PaymentUseSavedUserCardConfirmed -> {
                // The when subject is smart-cast, giving the cardId; any other selection routes
                // nowhere.
                when (val paymentMethod = previousState.selectedPaymentMethod) {
                    is PaymentMethodSelectionItemUM.UserSavedBankCard ->
                        router.openSavedBankCardPaymentProcessScreen(
                            orderDescriptor = state.orderDescriptor!!,
                            rootOrderId = checkoutOperationsAdapter.rootOrderId,
                            promoCode = state.promoCodeInfo?.code,
                            priceInfo = getOrderPriceInfo(state),
                            statusCardNumber = state.milesApplyInfo?.statusCardNumber,
                            cardId = paymentMethod.cardId
                        )

                    else -> null
                }
            }

            is GooglePayTokenReceived -> {
                // The token received from Google Pay is passed on together with the same price and
                // discount inputs as card payment.
                router.openGooglePayPaymentProcessScreen(
                    orderDescriptor = state.orderDescriptor!!,
                    rootOrderId = checkoutOperationsAdapter.rootOrderId,
                    priceInfo = getOrderPriceInfo(state),
                    promoCode = state.promoCodeInfo?.code,
                    statusCardNumber = state.milesApplyInfo?.statusCardNumber,
                    paymentToken = partialState.paymentToken
                )
            }

            else -> null // do nothing
        }

        return ViewIntentResult(state, sideEffect)
    }

    // Miles info is offered only for a profile with positive bonusRedemption. It starts with 0 as
    // the first value and the redemption in the other two miles values; a missing profile or a
    // redemption of 0 gives null.
    private fun createMilesInfoFromProfile(profile: UserProfile?): CheckoutMilesInfo? {
        val milesRedemption = profile?.bonusRedemption ?: 0
        return if (profile != null && milesRedemption > 0) {
            CheckoutMilesInfo(
                0,
                milesRedemption,
                milesRedemption,
                profile.statusCardNumber
            )
        } else {
            null
        }
    }

    private fun processMilesCancelRequested(
        previousState: BookingCheckout.ViewState,
        state: BookingCheckout.ViewState
    ): BookingCheckout.ViewState {
        // Clearing changedTotalPrice removes the miles price that processMilesWithdraw stored. The
        // balance is restored from profileMilesBalance. milesApplyInfo must exist, because !!
        // throws without it.
        val oldPrice = state._priceSummary.copy(changedTotalPrice = null)
        val milesApplyInfo = previousState.milesApplyInfo!!
        val milesInfo = milesApplyInfo.copy(
            milesToUse = 0,
            milesBalance = milesApplyInfo.profileMilesBalance
        )

        // Every line marked isDiscount is filtered out, and the displayed total is rebuilt from
        // the cleared summary.
        val displayableSummary = previousState.displayableSummary?.copy(
            totalPrice = oldPrice.finalPrice.formatPrice(oldPrice.currencyCode),
            priceDetails = previousState.displayableSummary.priceDetails
                .filter { !it.isDiscount },
            discountActions = previousState.displayableSummary.discountActions
                .copy(milesApplied = false)
        )

        // milesToUse 0 makes getOrderPriceInfo fall back to the promo or plain price, and
        // milesApplied false lets a later promo request open its dialog directly.
        return state.updatePriceInfo(oldPrice)
            .copy(
                milesApplyInfo = milesInfo,
                displayableSummary = displayableSummary,
                milesApplied = false
            )
    }

    private fun processPromoCodeCancelRequested(
        previousState: BookingCheckout.ViewState,
        state: BookingCheckout.ViewState
    ): BookingCheckout.ViewState {
        // As with miles, clearing changedTotalPrice drops the price that
        // processPromoCodeCheckSuccess stored.
        val oldPrice =
            state._priceSummary.copy(changedTotalPrice = null)

        val displayableSummary = previousState.displayableSummary?.copy(
            totalPrice = oldPrice.finalPrice.formatPrice(oldPrice.currencyCode),
            priceDetails = previousState.displayableSummary.priceDetails
                .filter { !it.isDiscount },
            discountActions = previousState.displayableSummary.discountActions
                .copy(promoCodeApplied = false)
        )

        // A null promoCodeInfo removes the code from extractSubmitData and from every payment
        // route, and promoCodeApplied false lets a miles request open its dialog directly.
        return state.updatePriceInfo(oldPrice)
            .copy(
                promoCodeInfo = null,
                displayableSummary = displayableSummary,
                promoCodeApplied = false
            )
    }

    private fun processPromoCodeCheckSuccess(
        partialState: PromoCodeCheckSuccess,
        previousState: BookingCheckout.ViewState,
        state: BookingCheckout.ViewState
    ): BookingCheckout.ViewState {
        // Built from previousState's summary, so totalPrice keeps the price without the promo
        // while the checked price goes into changedTotalPrice.
        val priceSummary =
            previousState._priceSummary

        val promoCodeCheckResult = partialState.result
        // The label gets the promo name, or an empty string when it has none, and the amount is a
        // minus sign before the formatted discount, with 0 when the discount is missing. The true
        // flag marks the line as a discount, so the cancel handlers can filter it out.
        val promoCodeDetailsPriceDetail =
            PriceDetailsUM(
                resourceReader.getString(
                    R.string.booking_checkout_promo_code_discount_label,
                    promoCodeCheckResult.name ?: ""
                ),
                "–" +
                        (promoCodeCheckResult.discount ?: 0f)
                            .formatPrice(priceSummary.currencyCode),
                true
            )

        // The final price reported by the promo check becomes the changed price shown as the
        // total.
        val newPriceSummary = priceSummary
            .copy(
                changedTotalPrice = promoCodeCheckResult.finalPrice
            )

        // A null priceDetails list becomes an empty list, so in that case no promo line is shown.
        val displayableSummary = previousState.displayableSummary?.copy(
            totalPrice = newPriceSummary.finalPrice.formatPrice(newPriceSummary.currencyCode),
            priceDetails = previousState.displayableSummary.priceDetails?.plus(
                promoCodeDetailsPriceDetail
            ) ?: emptyList(),
            discountActions = previousState.displayableSummary.discountActions.copy(
                promoCodeApplied = true
            )
        )

        // toPromoCodeInfo gets the price without the promo. promoOrderPrice stores the promo price
        // that getOrderPriceInfo uses when no miles are applied. The ticket discount falls back to
        // 0 when the response has no tickets part.
        return state
            .updatePriceInfo(newPriceSummary)
            .copy(
                promoCodeInfo =
                promoCodeCheckResult.toPromoCodeInfo(priceSummary.totalPrice),
                promoOrderPrice = promoCodeCheckResult.finalPrice,
                promoTicketDiscountRub =
                promoCodeCheckResult.tickets?.discount ?: 0f,
                displayableSummary = displayableSummary,
                promoCodeApplied = true
            )
    }

    private fun processMilesWithdraw(
        previousState: BookingCheckout.ViewState,
        state: BookingCheckout.ViewState,
        milesToUse: Int
    ): BookingCheckout.ViewState {
        // The balance is taken from profileMilesBalance, not from the current milesBalance, so
        // each withdrawal starts from the full profile balance. milesApplyInfo must exist, because
        // the !! throws otherwise.
        val milesInfo =
            previousState.milesApplyInfo!!.copy(
                milesToUse = milesToUse,
                milesBalance =
                previousState.milesApplyInfo.profileMilesBalance - milesToUse
            )

        // The same rouble value feeds both the new total and the discount line.
        val milesRubEquivalent =
            convertMilesToRub(milesToUse).toFloat()

        // The discount is taken from the base totalPrice, so a new withdrawal replaces the earlier
        // miles price instead of stacking on it. For example, with a balance of 5000 miles and
        // 2000 used, milesBalance becomes 3000.
        val newTotalPrice =
            previousState._priceSummary.totalPrice - milesRubEquivalent

        // The base totalPrice stays, and the discounted price goes into changedTotalPrice, which
        // processMilesCancelRequested clears again.
        val oldPrice =
            previousState._priceSummary.copy(changedTotalPrice = newTotalPrice)

        val milesDiscountPriceDetail =
            PriceDetailsUM(
                resourceReader.getString(R.string.booking_checkout_miles_discount_label),
                "–" + milesRubEquivalent.formatPrice(previousState._priceSummary.currencyCode),
                true
            )

        // The miles line is appended to the existing price details and the miles action is marked
        // applied.
        val displayableSummary = previousState.displayableSummary?.copy(
            totalPrice = oldPrice.finalPrice.formatPrice(oldPrice.currencyCode),
            priceDetails = previousState.displayableSummary.priceDetails + milesDiscountPriceDetail,
            discountActions = previousState.displayableSummary.discountActions.copy(
                milesApplied = true
            )
        )

        // milesApplied true turns a later promo request into the miles-to-promo conflict prompt.
        return state
            .updatePriceInfo(oldPrice)
            .copy(
                milesApplyInfo = milesInfo,
                displayableSummary = displayableSummary,
                milesApplied = true
            )
    }

    // Both a declined price change and a confirmed booking reset use this route back to flight
    // search.
    private fun routeAfterBookingReset(): () -> Unit {
        return router.routeToFlightSearchScreen()
    }

    private fun logAnalyticsPayButtonClick(state: BookingCheckout.ViewState) {
        analyticsAdapter.logCheckoutPayButtonClick(
            !state.isGuest,
            state.hasUserSavedBankCard
        )
    }

    // paymentType is "gpay" for Google Pay and "bc" for any card. clientCard is sent only when a
    // positive number of miles was used. authOrderId is always null. ticketPrice is the discounted
    // order price, so orderPrice must already be set.
    private fun logAnalyticsBeforePaymentStart(state: BookingCheckout.ViewState) {
        val paymentType =
            if (state.selectedPaymentMethod is PaymentMethodSelectionItemUM.GooglePay) "gpay"
            else "bc"

        val milesUsedValue = state.milesApplyInfo?.milesToUse

        analyticsAdapter.logPaymentStart(
            payMethod = paymentType,
            savedCard = state.hasUserSavedBankCard,
            orderId = state.orderDescriptor?.orderId,
            authOrderId = null,
            promocode = state.promoCodeInfo?.code,
            clientCard =
                if ((milesUsedValue ?: 0) > 0) state.milesApplyInfo!!.statusCardNumber
                else null,
            miles = milesUsedValue,
            ticketPrice = getOrderPriceInfo(state).orderPriceWithDiscount
        )
    }

    // Runs after the new selection is stored; the when covers all three payment item types, one
    // analytics event each.
    private fun logSelectedPaymentMethod(state: BookingCheckout.ViewState) {
        when (state.selectedPaymentMethod) {
            is PaymentMethodSelectionItemUM.UserSavedBankCard -> {
                analyticsAdapter.logTapOnSavedCardPaymentMethod(
                    !state.isGuest,
                    state.hasUserSavedBankCard
                )
            }

            is PaymentMethodSelectionItemUM.NewBankCard -> {
                analyticsAdapter.logTapOnBankCardPaymentMethod(
                    !state.isGuest,
                    state.hasUserSavedBankCard
                )
            }

            is PaymentMethodSelectionItemUM.GooglePay -> {
                analyticsAdapter.logTapOnGooglePayPaymentMethod(
                    !state.isGuest,
                    state.hasUserSavedBankCard
                )
            }
        }
    }

    private fun updateBackButtonState(
        state: BookingCheckout.ViewState,
        partialState: PartialState
    ): BookingCheckout.ViewState {
        // The back button is disabled while an order is being created, and any outcome of that
        // request enables it again; from then on going back asks before resetting the booking.
        return when (partialState) {
            is OrderCreateInProgress -> state.copy(isBackButtonDisabled = true)
            is OrderCreateError,
            is OrderCreateSuccess,
            is OrderPriceChanged -> state.copy(isBackButtonDisabled = false, isBackNavigationRestricted = true)
            else -> state
        }
    }

    // Every price summary change goes through here, so the promo validation function is rebuilt
    // with the current final price and a promo code is checked against that price.
    private fun BookingCheckout.ViewState.updatePriceInfo(summary: PriceSummaryPM): BookingCheckout.ViewState {
        return copy(
            _priceSummary = summary,
            promoCodeValidateFunction = createPromoCodeValidateFunction(summary.finalPrice)
        )
    }

    // The price is fixed when the function is created; a later price change needs a new function,
    // which updatePriceInfo builds.
    private fun createPromoCodeValidateFunction(
        finalPrice: Float
    ): (String) -> Single<PromoCodeCheckResponse> = PromoCodeValidateFunction(this, finalPrice)

    // The first state has an empty price summary, no payment methods and no expanded flights; the
    // positional values must match ViewState's constructor order.
    override fun createInitialState(): BookingCheckout.ViewState =
        BookingCheckout.ViewState(
            PriceSummaryPM(),
            getDefaultPaymentMethod(),
            emptyList(),
            null,
            null,
            null,
            0f,
            null,
            0f,
            false,
            false,
            false,
            false,
            false,
            null,
            null,
            false,
            null,
            null,
            false,
            null,
            false,
            false,
            false,
            false,
            false,
            true,
            false,
            null,
            emptySet(),
            false,
            false
        )

    // The order is fixed: Google Pay first when available, then each saved card, then the new bank
    // card option, which is always added. For example, two saved cards and no Google Pay give
    // three items.
    private fun createPaymentMethods(
        bankCards: List<UserBankCard>,
        isGooglePayAvailable: Boolean
    ): List<PaymentMethodSelectionItemUM> {
        val paymentMethods = mutableListOf<PaymentMethodSelectionItemUM>()

        if (isGooglePayAvailable) {
            val googlePayMethod = PaymentMethodSelectionItemUM.GooglePay(
                resourceReader.getString(R.string.booking_checkout_payment_option_google_pay)
            )
            paymentMethods.add(googlePayMethod)
        }

        val cardMethods = bankCards
            .map {
                // Each saved card is shown with a masked number, and its payment system is taken
                // from the full number.
                PaymentMethodSelectionItemUM.UserSavedBankCard(
                    title = it.number.formatCardNumber(),
                    cardId = it.cardId,
                    paymentSystem = extractPaymentSystem(it.number)
                )
            }

        paymentMethods.addAll(cardMethods)

        val newBankCardMethod = PaymentMethodSelectionItemUM.NewBankCard(
            title = resourceReader.getString(
                R.string.booking_checkout_payment_option_pay_card
            )
        )
        paymentMethods.add(newBankCardMethod)

        return paymentMethods
    }

    private fun getDefaultPaymentMethod(): PaymentMethodSelectionItemUM {
        // This is the selection until the offered methods or a SelectedPaymentMethodChanged arrive.
        return PaymentMethodSelectionItemUM.GooglePay(resourceReader.getString(R.string.booking_checkout_payment_option_google_pay))
    }

    // Keeps only the first and last four characters, placed into a masked template; for a 16-digit
    // number, digits 1–4 and 13–16 are passed to the template.
    private fun String.formatCardNumber(): String {
        // Below 8 characters the first and last four would overlap, so the raw string is returned.
        if (length < 8) return this // just fallback

        val leftPart = take(4)
        val rightPart = takeLast(4)

        return resourceReader.getString(
            R.string.booking_checkout_masked_card_number_template,
            leftPart,
            rightPart
        )
    }
}
