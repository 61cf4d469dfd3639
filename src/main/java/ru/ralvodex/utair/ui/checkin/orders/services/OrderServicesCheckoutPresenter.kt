/*
 * Runs the checkout screen for paid order services as a model-view-intent presenter, turning view
 * intents and data streams into partial states and folding them into one view state. Order summary
 * changes, the user profile, promo code checks, mile withdrawal and payment method choices each
 * arrive as partial states, and the reducer returns a new state plus an optional router directive.
 * Promo codes and miles exclude each other: the reducer disables one while the other is applied,
 * and detects and resolves the conflict before switching. Payment screens are opened only after an
 * OrderCreateSuccess has stored the order descriptor, because every payment route reads it with a
 * non-null assertion.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.profile.UserBankCard
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.convertMilesToRub
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BonusesVisibilityState
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutMilesInfo
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.paymentmethod.extractPaymentSystem
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.promocodes.toPromoCodeInfo
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

/**
 * Two ErrorDetailsExtractor instances are kept apart: errorDetailsExtractor fills
 * contentLoadingError for summary loading failures, and orderCreateErrorDetailsExtractor fills
 * orderRequestError for order creation and price confirmation failures. isServicesCheckoutFlow
 * selects both the exit route and the category of the flow event scheduled on reset or
 * unrecoverable error. checkoutOperationsAdapter and analyticsAdapter are internal rather than
 * private, so PayButtonClickMapper, which receives this presenter, can reach them.
 */
class OrderServicesCheckoutPresenter(
    private val isServicesCheckoutFlow: Boolean,
    private val flowEventInteractor: FlowEventInteractor,
    internal val checkoutOperationsAdapter: CheckoutOperationsAdapter,
    private val googlePayHelper: GooglePayHelper,
    private val userProfile: RxUserProfile,
    private val router: OrderServicesCheckout.Router,
    internal val analyticsAdapter: CheckoutAnalyticsAdapter,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val orderCreateErrorDetailsExtractor: ErrorDetailsExtractor,
    private val checkoutDetailsTransformer: DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>,
    private val resourceReader: ResourceReader
) : BaseUtairMviPresenter<
        OrderServicesCheckout.View,
        OrderServicesCheckout.ViewState,
        PartialState>(true) {

    /**
     * Each entry turns one view intent or data source into partial states for viewStateReducer;
     * analytics calls sit in doOnNext so they fire once per intent, before the mapping. Both error
     * actions map to RecoverFromError, which the reducer routes to the main screen.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        return listOf(
            createDataIntent(),
            createPayButtonClickIntent(),
            intent(OrderServicesCheckout.View::paymentMethodSelectionCompleteIntent)
                .map { PaymentMethodSelectionCompleted },
            createPriceChangeConfirmedIntent(),
            intent(OrderServicesCheckout.View::priceChangeDeclinedIntent)
                .map { OrderPriceChangeDeclined() },
            intent(OrderServicesCheckout.View::bookingResetConfirmedIntent)
                .map { BookingResetConfirmed() },
            createGooglePayTokenResultIntent(),
            intent(OrderServicesCheckout.View::promoCodeCheckSuccessIntent)
                .map { PromoCodeCheckSuccess(it) },
            intent(OrderServicesCheckout.View::promoCodeRemoveIntent)
                .doOnNext { analyticsAdapter.logCheckoutPromoCodeCanceled() }
                .map { PromoCodeRemoved() },
            errorActionRecoverFromErrorIntent().map(::RecoverFromError),
            errorActionRetryOperationIntent().map(::RecoverFromError),
            createPromoCodeDialogShowRequestIntent(),
            createPromoCodeDialogClosedIntent(),
            createPromoCodeDialogApplyRequestIntent(),
            intent(OrderServicesCheckout.View::milesWithdrawIntent)
                .map { MilesWithdrawRequested(it) },
            intent(OrderServicesCheckout.View::milesWithdrawCancelIntent)
                .doOnNext { analyticsAdapter.logMilesDismissAppliedMiles() }
                .map { MilesWithdrawCancelled() },
            intent(OrderServicesCheckout.View::milesWithdrawDialogShowIntent)
                .map { MilesWithdrawDialogShowRequested() },
            intent(OrderServicesCheckout.View::promoMilesConflictResolvedIntent)
                .doOnNext { analyticsAdapter.logMilesPromoConflictResolved(it.discountTypeChanged) }
                .filter { it.discountTypeChanged }
                .flatMapIterable { resolution ->
                    // drop the currently applied discount and open the input of the chosen one
                    if (!resolution.useMilesChosen) {
                        // The previous state decides between showing a dialog and raising a
                        // conflict, so the current discount is removed before the other input is
                        // requested. Because MilesWithdrawCancelled first resets milesToUse to 0,
                        // the PromoCodeDialogShowRequest that follows passes its milesToUse > 0
                        // check and opens the dialog instead of raising the conflict again.
                        listOf<PartialState>(MilesWithdrawCancelled(), PromoCodeDialogShowRequest())
                    } else {
                        // Likewise, PromoCodeRemoved first clears promoOrderPrice, so the
                        // MilesWithdrawDialogShowRequested that follows opens the miles dialog and
                        // does not fall back into showPromoToMilesSwitchConflict.
                        listOf<PartialState>(PromoCodeRemoved(), MilesWithdrawDialogShowRequested())
                    }
                },
            intent(OrderServicesCheckout.View::flightHeaderSelectionsIntent)
                .map { FlightHeaderSelected(it) },
            intent(OrderServicesCheckout.View::dismissPaymentMethodSelection)
                .map { PaymentMethodSelectionDismissed },
            intent(OrderServicesCheckout.View::dismissPaymentConfirmation)
                .map { PaymentMethodConfirmationDismissed },
            intent(OrderServicesCheckout.View::confirmPaymentUseSavedUserBankCardIntent)
                .map { PaymentUseSavedUserCardConfirmed },
            createAvailablePaymentMethodsUpdatedIntent(),
            createSessionGuestChangedIntent(),
            intent(OrderServicesCheckout.View::cancelPaymentUseSavedUserBankCardIntent)
                .map { PaymentUseSavedUserCardCanceled },
            intent(OrderServicesCheckout.View::googlePayCodeResultUpdatedIntent)
                .map { GooglePayCodeResultUpdated },
            intent(OrderServicesCheckout.View::selectedPaymentMethodChangeIntent)
                .map { SelectedPaymentMethodChanged(it) }
                .distinctUntilChanged()
        )
    }

    /**
     * combineLatest emits only after both sources have emitted, and afterwards on every summary
     * change, paired with the single profile taken. Since onErrorReturn completes the stream after
     * emitting DataUpdateError, no further summary updates reach the reducer after a failure.
     */
    private fun createDataIntent(): Observable<PartialState> {
        val summaryChanges = intent { checkoutOperationsAdapter.createOrderSummaryChangesStream() }

        // Guest status is read once, when the intents are built. A guest gets an immediate None,
        // so the summary alone drives DataUpdated. A logged-in user's profile is taken only once,
        // so later profile changes do not re-emit.
        val userProfileStream = if (userProfile.isGuest()) {
            Observable.just<Optional<UserProfile>>(None)
        } else {
            intent { userProfile.changes().take(1) }
        }

        return Observable
            .combineLatest(
                summaryChanges,
                userProfileStream,
                BiFunction<OrderSummary, Optional<UserProfile>, PartialState> { summary, profile ->
                    DataUpdated(summary, profile.toNullable())
                }
            )
            .onErrorReturn { DataUpdateError(it) }
    }

    /**
     * switchMap drops the result of an earlier confirmation still in flight when a new
     * confirmation arrives. startWith emits OrderCreateInProgress first, which shows the progress
     * bar and disables the back button. Errors become OrderCreateError inside the inner stream, so
     * the outer intent keeps listening.
     */
    private fun createPriceChangeConfirmedIntent(): Observable<PartialState> {
        return intent(OrderServicesCheckout.View::priceChangeConfirmedIntent)
            .switchMap { submitData ->
                checkoutOperationsAdapter
                    .createConfirmPriceChangeOperation()
                    .map<PartialState>(BookingResponseToSuccessMapper(submitData))
                    .onErrorReturn(::OrderCreateError)
                    .toObservable()
                    .startWith(OrderCreateInProgress())
            }
    }

    private fun createPromoCodeDialogShowRequestIntent(): Observable<PartialState> {
        return intent(OrderServicesCheckout.View::promoCodeDialogShowRequestIntent)
            .doOnNext { analyticsAdapter.logCheckoutPromoCodeOptionClick() }
            .map { PromoCodeDialogShowRequest() }
    }

    private fun createPromoCodeDialogClosedIntent(): Observable<PartialState> {
        return intent(OrderServicesCheckout.View::promoCodeDialogClosedIntent)
            .doOnNext { analyticsAdapter.logCheckoutPromoCodeDialogClosed() }
            .map { PromoCodeDialogClosed() }
    }

    private fun createPromoCodeDialogApplyRequestIntent(): Observable<PartialState> {
        return intent(OrderServicesCheckout.View::promoCodeDialogApplyRequestIntent)
            .doOnNext { analyticsAdapter.logCheckoutPromoCodeApply(it.currentPromoCode, it.promoCodeFromClipboard) }
            .map { PromoCodeDialogApplyRequest() }
    }

    /**
     * Emits once. A guest change after the intents are built is not reflected in isGuest.
     */
    private fun createSessionGuestChangedIntent(): Observable<PartialState> {
        return Observable.just(SessionGuestChanged(userProfile.isGuest()))
    }

    /**
     * Both sources must emit before the first AvailablePaymentMethodsUpdated. A failing card
     * stream counts as no cards and a failing Google Pay check counts as unavailable, so the list
     * is still built with at least the new-card option.
     */
    private fun createAvailablePaymentMethodsUpdatedIntent(): Observable<PartialState> {
        val userBankCardsStream = userProfile.userBankCards()
        val googlePayAvailableStream = googlePayHelper.checkGooglePayAvailable().toObservable()

        return Observable.combineLatest(
            userBankCardsStream.onErrorReturnItem(None),
            googlePayAvailableStream.onErrorReturnItem(false),
            BiFunction<Optional<List<UserBankCard>>, Boolean, PartialState> { optionalCards, isGooglePayAvailable ->
                val userBankCards = if (optionalCards is Some) optionalCards.value else emptyList()
                // createPaymentMethods always appends NewBankCard, so the reducer's first() on
                // this list always has an element.
                AvailablePaymentMethodsUpdated(
                    createPaymentMethods(
                        userBankCards,
                        isGooglePayAvailable
                    )
                )
            }
        )
    }

    /**
     * A repeated tap cancels the pending request.
     */
    private fun createPayButtonClickIntent(): Observable<PartialState> {
        // The presenter itself is passed in, so the mapper can reach the internal adapters and
        // applyPromoCodeToChangedPrice.
        return intent(OrderServicesCheckout.View::payButtonClickIntent)
            .switchMap(PayButtonClickMapper(this))
    }

    /**
     * Rechecks the promo code against the price the server confirmed after a price change.
     * doOnError runs before the wrap, so the analytics event fires for the original failure. The
     * subscriber then receives a RuntimeException whose cause is that original failure.
     */
    internal fun applyPromoCodeToChangedPrice(response: CreateBookingResponse, promoCode: String): Single<PromoCodeCheckResponse> {
        // The fallback to 0 applies only to a changed-price response that carries no
        // confirmedPrice.
        return checkoutOperationsAdapter.checkPromoCode(promoCode, (response.confirmedPrice ?: 0f))
            .doOnError { analyticsAdapter.logCheckoutPromoCodeApplyAfterPriceChangeFailEvent(response.orderId, promoCode) }
            .onErrorResumeNext { e: Throwable ->
                Single.error<PromoCodeCheckResponse>(RuntimeException("failed to apply promo code after price change", e))
            }
    }

    /**
     * The reducer routes GooglePayTokenReceived to the Google Pay payment process screen and turns
     * GooglePayTokenError into showGooglePayError.
     */
    private fun createGooglePayTokenResultIntent(): Observable<PartialState> {
        return intent(OrderServicesCheckout.View::googlePayObtainTokenResultIntent)
            .map(GooglePayTokenStateMapper)
    }

    /**
     * Most branches build on intermediateState, where transient state has been cleared and the
     * back button updated. Branches that copy previousState, such as the dismissals, payment
     * method list updates, guest changes and saved-card cancel, skip both of those steps. The
     * directive is chosen after the state, so routes see the already updated orderDescriptor,
     * prices and promo info.
     */
    override fun viewStateReducer(
        previousState: OrderServicesCheckout.ViewState,
        partialState: PartialState
    ): ViewIntentResult<OrderServicesCheckout.ViewState> {
        // The back button update runs on the cleared state, so the disabled flag set by
        // OrderCreateInProgress persists until an error, success or price change re-enables it.
        val intermediateState = updateBackButtonState(
            previousState.clearTransientState(), partialState
        )
        var resultState = intermediateState

        when (partialState) {
            is DataUpdated -> {
                // Carries over the previous changedTotalPrice, so a total lowered by a promo code,
                // miles or a price change survives a summary refresh.
                // needRefreshGooglePayCodeResult stays true until GooglePayCodeResultUpdated
                // arrives.
                val updatedSummary = partialState.summary.copy(
                    changedTotalPrice = previousState.summary.changedTotalPrice
                )
                // Miles info is taken from the profile only while none exists. Once miles are
                // applied, a refresh keeps milesToUse and the reduced balance instead of resetting
                // them from the profile.
                val milesApplyInfo = if (intermediateState.milesApplyInfo == null) {
                    createMilesInfoFromProfile(partialState.userProfile)
                } else {
                    intermediateState.milesApplyInfo
                }
                resultState = updateOrderSummary(
                    intermediateState.copy(
                        milesApplyInfo = milesApplyInfo,
                        bonusesVisibilityState = createBonusesVisibilityState(updatedSummary, milesApplyInfo),
                        needRefreshGooglePayCodeResult = true
                    ),
                    updatedSummary
                )
            }

            is GooglePayCodeResultUpdated -> {
                // Built from previousState, so only this flag changes. Transient flags are not
                // cleared for this event.
                resultState = previousState.copy(
                    needRefreshGooglePayCodeResult = false
                )
            }

            is FlightHeaderSelected -> {
                // Toggles the tapped flight. An index outside the flights list gives null, which
                // goes to the remove branch and leaves the set unchanged. The displayable details
                // are then rebuilt from originalData with the new expanded set.
                val checkoutDetails = intermediateState.summary.checkoutDetails?.originalData
                val selectedFlight = checkoutDetails?.flights?.getOrNull(partialState.flightIndex)
                val expandedFlights = intermediateState.summary.expandedFlights.toMutableSet()
                if (selectedFlight != null && !expandedFlights.contains(selectedFlight)) {
                    expandedFlights.add(selectedFlight)
                } else {
                    expandedFlights.remove(selectedFlight)
                }

                val updatedSummary = intermediateState.summary.copy(
                    expandedFlights = expandedFlights,
                    checkoutDetails = checkoutDetails?.let {
                        checkoutDetailsTransformer.transform(it, expandedFlights, Unit)
                    }
                )
                resultState = updateOrderSummary(intermediateState, updatedSummary)
            }

            is DataUpdateError -> {
                resultState = intermediateState.copy(
                    contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is PromoCodeCheckSuccess -> {
                // The services price shown after a promo code combines services and insurance
                // final prices. With services 300 and insurance 200 it becomes 500. With services
                // null and insurance 200 it becomes 200. With both null the current price is kept
                // and no old price is stored.
                val currentSummary = intermediateState.summary
                val promoCodeResponse = partialState.result
                var servicesFinalPrice = promoCodeResponse.services?.finalPrice
                val insuranceFinalPrice = promoCodeResponse.insurance?.finalPrice
                if (insuranceFinalPrice != null) {
                    servicesFinalPrice = (servicesFinalPrice ?: 0f) + insuranceFinalPrice
                }
                // additionalServicesOldPrice stores the pre-promo services price, and
                // PromoCodeRemoved restores it.
                val updatedSummary = currentSummary.copy(
                    changedTotalPrice = promoCodeResponse.finalPrice,
                    additionalServicesPrice = servicesFinalPrice ?: currentSummary.additionalServicesPrice,
                    additionalServicesOldPrice = if (servicesFinalPrice != null) currentSummary.additionalServicesPrice else null
                )

                resultState = updateOrderSummary(intermediateState, updatedSummary)

                // Promo info is computed against the summary total from before this update.
                // Accepting a promo code also disables miles, since the two discounts cannot be
                // combined.
                val promoCodeInfo = promoCodeResponse.toPromoCodeInfo(currentSummary.totalPrice)
                resultState = resultState.copy(
                    promoOrderPrice = promoCodeResponse.finalPrice,
                    promoTicketDiscountRub = promoCodeResponse.tickets?.discount ?: 0f,
                    orderRequestError = null,
                    showPromoCodeDialog = false,
                    promoCodeInfo = promoCodeInfo,
                    isPromoCodeEnabled = true,
                    isMilesEnabled = false
                )
            }
            is PromoCodeRemoved -> {
                // Undoes PromoCodeCheckSuccess: the restored services price is the stored old
                // price when one exists, and the changed total is dropped so the summary shows its
                // plain total again.
                val previousSummary = intermediateState.summary
                val updatedSummary = previousSummary.copy(
                    changedTotalPrice = null,
                    additionalServicesPrice = previousSummary.additionalServicesOldPrice ?: previousSummary.additionalServicesPrice,
                    additionalServicesOldPrice = null
                )
                resultState = updateOrderSummary(intermediateState, updatedSummary).copy(
                    promoOrderPrice = null,
                    promoTicketDiscountRub = 0f,
                    orderRequestError = null,
                    showPromoCodeDialog = false,
                    promoCodeInfo = null,
                    isPromoCodeEnabled = true,
                    isMilesEnabled = true
                )
            }
            is OrderCreateInProgress -> {
                // Paired with the back button being disabled in updateBackButtonState while the
                // order is being created.
                resultState = intermediateState.copy(
                    showProgressBar = true
                )
            }
            is OrderCreateError -> {
                // Only orderRequestError is set here. The progress bar flag is left to
                // clearTransientState on this state.
                val errorDetails = orderCreateErrorDetailsExtractor.extractErrorDetails(partialState.error)
                resultState = intermediateState.copy(
                    orderRequestError = errorDetails
                )
            }
            is OrderCreateSuccess -> {
                // apply runs the pay button analytics with the new state, so guest status and
                // saved-card presence are current, and returns the same state. Opening the payment
                // method selection here is the step that later payment routes depend on for
                // orderDescriptor.
                resultState = intermediateState.copy(
                    orderDescriptor = partialState.orderDescriptor,
                    orderPrice = partialState.totalPrice,
                    servicesPrice = partialState.servicesPrice,
                    showPaymentMethodSelection = true
                ).apply { logAnalyticsPayButtonClick(this) }
            }
            is OrderPriceChanged -> {
                // The previously displayed total becomes the base price, and the new price,
                // preferring the promo one, becomes the changed total. With total 1000 and promo
                // total 900, a new price of 1100 with promo price 990 gives total 900 and changed
                // total 990.
                val summary = previousState.summary
                val updatedSummary = summary.copy(
                    totalPrice = previousState.summary.changedTotalPrice ?: previousState.summary.totalPrice,
                    changedTotalPrice = partialState.newPriceWithPromoCode ?: partialState.newPrice
                )
                resultState = updateOrderSummary(intermediateState, updatedSummary)
                resultState = resultState.copy(
                    orderPrice = partialState.newPrice,
                    promoOrderPrice = partialState.newPriceWithPromoCode,
                    promoTicketDiscountRub = partialState.newPromoTicketDiscountRub ?: 0f,
                    showPriceChangeConfirmDialog = true
                )
            }
            is PaymentMethodSelectionCompleted -> {
                // A saved card needs a confirmation step first, so its payment-start analytics is
                // deferred to PaymentUseSavedUserCardConfirmed. Google Pay and a new card log here
                // and are routed by the directive below.
                analyticsAdapter.logTapOnCompletePaymentMethodSelection(!previousState.isGuest, previousState.hasUserSavedBankCard)
                val paymentMethod = previousState.selectedPaymentMethod
                if (paymentMethod !is PaymentMethodSelectionItemUM.UserSavedBankCard) {
                    logAnalyticsBeforePaymentStart(previousState)
                }

                resultState = intermediateState.copy(
                    showPaymentConfirmation = paymentMethod is PaymentMethodSelectionItemUM.UserSavedBankCard
                )
            }
            is SelectedPaymentMethodChanged -> {
                // The intent is filtered with distinctUntilChanged, so picking the same method
                // again neither updates state nor logs a second tap.
                resultState = intermediateState.copy(
                    selectedPaymentMethod = partialState.paymentMethod
                )
                logSelectedPaymentMethod(resultState)
            }
            is GooglePayTokenError -> {
                resultState = intermediateState.copy(
                    showGooglePayError = true
                )
            }
            is PromoCodeDialogShowRequest -> {
                // Applied miles block the promo dialog: instead of opening it, the reducer raises
                // the miles-to-promo conflict, which promoMilesConflictResolvedIntent later
                // resolves.
                if ((previousState.milesApplyInfo?.milesToUse ?: 0) > 0) {
                    analyticsAdapter.logMilesPromoConflictDetected()
                    resultState = intermediateState.copy(
                        showMilesToPromoSwitchConflict = true
                    )
                } else {
                    analyticsAdapter.logCheckoutPromoCodeDialogShown()
                    resultState = intermediateState.copy(
                        showPromoCodeDialog = true
                    )
                }
            }
            is MilesWithdrawDialogShowRequested -> {
                // An applied promo price blocks the miles dialog in the same way, raising the
                // opposite conflict.
                if (previousState.promoOrderPrice != null) {
                    analyticsAdapter.logMilesPromoConflictDetected()
                    resultState = intermediateState.copy(
                        showPromoToMilesSwitchConflict = true
                    )
                } else {
                    analyticsAdapter.logMilesInputDialogShowEvent()
                    resultState = intermediateState.copy(
                        showMilesWithdrawDialog = true
                    )
                }
            }
            is MilesWithdrawRequested -> {
                // processMilesWithdraw asserts milesApplyInfo is non-null. It is only set from a
                // profile with a positive bonusRedemption.
                resultState = processMilesWithdraw(resultState, partialState.milesToUse)
            }
            is MilesWithdrawCancelled -> {
                resultState = processMilesWithdrawCancel(resultState)
            }
            is PaymentMethodSelectionDismissed -> {
                resultState = previousState.copy(
                    showPaymentMethodSelection = false
                )
            }
            is PaymentMethodConfirmationDismissed -> {
                resultState = previousState.copy(
                    showPaymentConfirmation = false
                )
            }
            is AvailablePaymentMethodsUpdated -> {
                // A saved card counts only if it made it into the list, so failed card loading
                // yields false. A method that is no longer offered is replaced by the first entry,
                // which is Google Pay when available and otherwise a saved card or the new-card
                // option.
                resultState = previousState.copy(
                    availablePaymentMethods = partialState.paymentMethods,
                    hasUserSavedBankCard = partialState.paymentMethods.any { it is PaymentMethodSelectionItemUM.UserSavedBankCard },
                    // The default, Google Pay, gives way to the first method offered when Google
                    // Pay answers that it cannot pay.
                    selectedPaymentMethod = previousState.selectedPaymentMethod.takeIf { it in partialState.paymentMethods }
                        ?: partialState.paymentMethods.first()
                )
            }
            is SessionGuestChanged -> {
                resultState = previousState.copy(
                    isGuest = partialState.isGuest
                )
            }
            is PaymentUseSavedUserCardCanceled -> {
                // Cancelling the saved-card confirmation reopens the method selection without
                // clearing the order, so the user can pick another method for the same
                // orderDescriptor.
                analyticsAdapter.logTapPayUseSaveCardCancel(!previousState.isGuest, previousState.hasUserSavedBankCard)

                resultState = previousState.copy(
                    showPaymentMethodSelection = true
                )
            }
            is PaymentUseSavedUserCardConfirmed -> {
                // Payment-start analytics held back in PaymentMethodSelectionCompleted is logged
                // here. The state is not changed, and the directive opens the saved-card screen.
                analyticsAdapter.logTapPayUseSaveCardConfirm(!previousState.isGuest, previousState.hasUserSavedBankCard)

                logAnalyticsBeforePaymentStart(previousState)
            }
            is OrderPriceChangeDeclined,
            is RecoverFromError,
            is BookingResetConfirmed,
            is GooglePayTokenReceived,
            is PromoCodeDialogClosed,
            is PromoCodeDialogApplyRequest -> {
                // do nothing
            }
        }

        // Router calls return the navigation action and are invoked while reducing. A null
        // directive means the screen stays.
        val directive = when (partialState) {
            is OrderCreateSuccess -> {
                val priceInfo = getOrderPriceInfo(resultState)
                // A free order for a guest with a single payment method skips the selection and
                // opens the bank card process directly. In any other case the selection sheet set
                // up by the state change is shown instead.
                if (priceInfo.orderPriceWithDiscount == 0f && resultState.availablePaymentMethods.size == 1 && resultState.isGuest) {
                    router.openBankCardPaymentProcessScreen(
                        orderDescriptor = resultState.orderDescriptor!!,
                        rootOrderId = checkoutOperationsAdapter.rootOrderId,
                        priceInfo = priceInfo,
                        promoCode = resultState.promoCodeInfo?.code,
                        statusCardNumber = resultState.milesApplyInfo?.statusCardNumber
                    )
                } else null
            }
            is OrderPriceChangeDeclined,
            is BookingResetConfirmed -> routeAfterBookingReset()
            is RecoverFromError -> routeAfterUnrecoverableError()

            is PaymentMethodSelectionCompleted -> when (previousState.selectedPaymentMethod) {
                is PaymentMethodSelectionItemUM.NewBankCard -> {
                    // The branch reads the method from previousState, the one chosen before the
                    // completion tap. A saved card returns no route here, since it first needs the
                    // confirmation shown by showPaymentConfirmation.
                    router.openBankCardPaymentProcessScreen(
                        orderDescriptor = resultState.orderDescriptor!!,
                        rootOrderId = checkoutOperationsAdapter.rootOrderId,
                        priceInfo = getOrderPriceInfo(resultState),
                        promoCode = resultState.promoCodeInfo?.code,
                        statusCardNumber = resultState.milesApplyInfo?.statusCardNumber
                    )
                }
                is PaymentMethodSelectionItemUM.UserSavedBankCard -> null
                is PaymentMethodSelectionItemUM.GooglePay -> {
                    // Only the discounted price and currency go to the Google Pay sheet. Its token
                    // comes back through googlePayObtainTokenResultIntent and is routed below with
                    // the order details.
                    router.openGooglePayScreen(
                        orderPrice = getOrderPriceInfo(resultState).orderPriceWithDiscount,
                        currencyCode = resultState.summary.currencyCode
                    )
                }
            }

            is PaymentUseSavedUserCardConfirmed -> when (val paymentMethod = previousState.selectedPaymentMethod) {
                is PaymentMethodSelectionItemUM.UserSavedBankCard -> {
                    // The card id is taken from the selected saved card. Any other selected method
                    // yields no route.
                    router.openSavedBankCardPaymentProcessScreen(
                        orderDescriptor = resultState.orderDescriptor!!,
                        rootOrderId = checkoutOperationsAdapter.rootOrderId,
                        promoCode = resultState.promoCodeInfo?.code,
                        priceInfo = getOrderPriceInfo(resultState),
                        statusCardNumber = resultState.milesApplyInfo?.statusCardNumber,
                        cardId = paymentMethod.cardId
                    )
                }

                else -> null
            }

            is GooglePayTokenReceived -> router.openGooglePayPaymentProcessScreen(
                orderDescriptor = resultState.orderDescriptor!!,
                rootOrderId = checkoutOperationsAdapter.rootOrderId,
                priceInfo = getOrderPriceInfo(resultState),
                promoCode = resultState.promoCodeInfo?.code,
                statusCardNumber = resultState.milesApplyInfo?.statusCardNumber,
                paymentToken = partialState.paymentToken
            )

            else -> null
        }

        return ViewIntentResult(resultState, directive)
    }

    /**
     * The checks run in order: a stand-by tariff shows the stub even for a free order, a zero
     * total hides both discounts, and miles info decides between offering both or only the promo
     * code.
     */
    private fun createBonusesVisibilityState(updatedSummary: OrderSummary, milesApplyInfo: CheckoutMilesInfo?): BonusesVisibilityState = when {
        updatedSummary.hasStandByTariff -> BonusesVisibilityState.Stub
        updatedSummary.totalPrice == 0f -> BonusesVisibilityState.None
        milesApplyInfo != null -> BonusesVisibilityState.Both
        else -> BonusesVisibilityState.PromoCode
    }

    /**
     * A guest (null profile), a null bonusRedemption or a non-positive one gives no miles info. A
     * profile with bonusRedemption 500 gives 0 miles to use and a balance of 500.
     */
    private fun createMilesInfoFromProfile(userProfile: UserProfile?): CheckoutMilesInfo? {
        val bonusRedemption = userProfile?.bonusRedemption ?: 0
        return if (userProfile != null && bonusRedemption > 0) {
            CheckoutMilesInfo(
                milesToUse = 0,
                milesBalance = bonusRedemption,
                profileMilesBalance = bonusRedemption,
                statusCardNumber = userProfile.statusCardNumber
            )
        } else {
            null
        }
    }

    /**
     * In the services checkout flow a BookingResetConfirmed event with the CheckIn category is
     * scheduled before returning to the main screen. In any other flow the route goes back to
     * flight search and no event is scheduled.
     */
    private fun routeAfterBookingReset() = if (isServicesCheckoutFlow) {
        flowEventInteractor.scheduleEvent(FlowEvent(FlowEvent.Type.BookingResetConfirmed, FlowEvent.Category.CheckIn))
        router.routeToMainScreen()
    } else {
        router.routeToFlightSearchScreen()
    }

    /**
     * The event is scheduled as soon as the reducer asks for this route. The category is Orders in
     * the services checkout flow and CheckIn otherwise, and the route always returns to the main
     * screen.
     */
    private fun routeAfterUnrecoverableError(): () -> Unit {
        val category = if (isServicesCheckoutFlow) {
            FlowEvent.Category.Orders
        } else {
            FlowEvent.Category.CheckIn
        }

        flowEventInteractor.scheduleEvent(FlowEvent(FlowEvent.Type.BookingUnrecoverableErrorFired, category))
        return router.routeToMainScreen()
    }

    private fun logAnalyticsPayButtonClick(state: OrderServicesCheckout.ViewState) {
        analyticsAdapter.logCheckoutPayButtonClick(!state.isGuest, state.hasUserSavedBankCard)
    }

    /**
     * Saved and new bank cards both report "bc". The status card number is sent only when a
     * positive number of miles is applied, and the ticket price is the discounted order price.
     */
    private fun logAnalyticsBeforePaymentStart(state: OrderServicesCheckout.ViewState) {
        val paymentMode = when (state.selectedPaymentMethod) {
            is PaymentMethodSelectionItemUM.GooglePay -> "gpay"
            else -> "bc"
        }
        val milesToUse = state.milesApplyInfo?.milesToUse
        val priceInfo = getOrderPriceInfo(state)

        analyticsAdapter.logPaymentStart(
            payMethod = paymentMode,
            savedCard = state.hasUserSavedBankCard,
            orderId = state.orderDescriptor?.orderId,
            authOrderId = null,
            promocode = state.promoCodeInfo?.code,
            clientCard = if (milesToUse != null && milesToUse > 0) state.milesApplyInfo?.statusCardNumber else null,
            miles = milesToUse,
            ticketPrice = priceInfo.orderPriceWithDiscount
        )
    }

    /**
     * The when covers the three payment method kinds, with one tap event each, all reporting login
     * state and saved-card presence.
     */
    private fun logSelectedPaymentMethod(state: OrderServicesCheckout.ViewState) {
        when (state.selectedPaymentMethod) {
            is PaymentMethodSelectionItemUM.GooglePay -> {
                analyticsAdapter.logTapOnGooglePayPaymentMethod(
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
            is PaymentMethodSelectionItemUM.UserSavedBankCard -> {
                analyticsAdapter.logTapOnSavedCardPaymentMethod(
                    !state.isGuest,
                    state.hasUserSavedBankCard
                )
            }
        }
    }

    /**
     * The balance is always derived from the profile balance, not the current one, so re-entering
     * an amount replaces the earlier withdrawal. With a profile balance of 1000 and 300 miles, the
     * balance becomes 700. The changed total is the base total minus the miles converted by
     * convertMilesToRub. Promo code entry stays disabled while miles are applied.
     */
    private fun processMilesWithdraw(state: OrderServicesCheckout.ViewState, milesToUse: Int): OrderServicesCheckout.ViewState {
        val newMilesApplyInfo: CheckoutMilesInfo? = state.milesApplyInfo!!.copy(
            milesToUse = milesToUse,
            milesBalance = state.milesApplyInfo.profileMilesBalance - milesToUse
        )
        val updatedSummary = state.summary.copy(
            changedTotalPrice = state.summary.totalPrice - convertMilesToRub(milesToUse)
        )

        return updateOrderSummary(state, updatedSummary)
            .copy(
                isPromoCodeEnabled = false,
                milesApplyInfo = newMilesApplyInfo,
                isMilesEnabled = true
            )
    }

    /**
     * Restores the full profile balance and the base total, and re-enables promo code entry. Like
     * withdrawal, it asserts milesApplyInfo is non-null.
     */
    private fun processMilesWithdrawCancel(state: OrderServicesCheckout.ViewState): OrderServicesCheckout.ViewState {
        val summary = state.summary.copy(
            changedTotalPrice = null
        )
        val newMilesApplyInfo: CheckoutMilesInfo? = state.milesApplyInfo!!.copy(
            milesToUse = 0,
            milesBalance = state.milesApplyInfo.profileMilesBalance
        )

        return updateOrderSummary(state, summary)
            .copy(
                isPromoCodeEnabled = true,
                milesApplyInfo = newMilesApplyInfo,
                isMilesEnabled = true
            )
    }

    /**
     * The returned function captures finalPrice at creation. updateOrderSummary rebuilds it on
     * every summary change, so the promo dialog validates against the current price.
     */
    private fun createPromoCodeValidateFunction(finalPrice: Float): (String) -> Single<PromoCodeCheckResponse> {
        return { code: String ->
            checkoutOperationsAdapter.checkPromoCode(code, finalPrice)
        }
    }

    /**
     * Applied to the cleared state before the per-event branch. Events other than the four order
     * events leave the flag as it was.
     */
    private fun updateBackButtonState(
        state: OrderServicesCheckout.ViewState,
        partialState: PartialState
    ): OrderServicesCheckout.ViewState {
        return when (partialState) {
            is OrderCreateInProgress -> state.copy(
                isBackButtonDisabled = true
            )
            is OrderCreateError,
            is OrderCreateSuccess,
            is OrderPriceChanged -> state.copy(
                isBackButtonDisabled = false
            )
            else -> state
        }
    }

    /**
     * Every summary change goes through this helper, so summary and promoCodeValidateFunction
     * never drift apart.
     */
    private fun updateOrderSummary(
        state: OrderServicesCheckout.ViewState,
        summary: OrderSummary
    ) = state.copy(
        summary = summary,
        promoCodeValidateFunction = createPromoCodeValidateFunction(summary.finalPrice)
    )

    /**
     * Starts with an empty summary, the default Google Pay method selected and no available
     * methods. The first AvailablePaymentMethodsUpdated replaces the selection if Google Pay is
     * not offered.
     */
    override fun createInitialState(): OrderServicesCheckout.ViewState = OrderServicesCheckout.ViewState(
        OrderSummary(),
        getDefaultPaymentMethod(),
        emptyList(),
        null, null, null, 0f, null, 0f,
        false, false, false, false, false,
        null, null, false, null, true, null, false, null, true, false, false,
        BonusesVisibilityState.None,
        false, false, false, true, false
    )

    /**
     * Builds the list in a fixed order: Google Pay when available, then each saved card, then the
     * new-card option last. The new-card option is always present, even with no cards and no
     * Google Pay.
     */
    private fun createPaymentMethods(userBankCards: List<UserBankCard>, isGooglePayAvailable: Boolean): List<PaymentMethodSelectionItemUM> {
        val paymentMethods = mutableListOf<PaymentMethodSelectionItemUM>()
        if (isGooglePayAvailable) {
            paymentMethods.add(PaymentMethodSelectionItemUM.GooglePay(resourceReader.getString(R.string.booking_checkout_payment_option_google_pay)))
        }
        paymentMethods.addAll(userBankCards
            .map {
                // Each saved card shows a masked number, carries its id for the saved-card payment
                // route, and has a payment system derived from the full number.
                PaymentMethodSelectionItemUM.UserSavedBankCard(
                    formatCardNumber(it.number),
                    it.cardId,
                    extractPaymentSystem(it.number)
                )
            }
        )
        paymentMethods.add(PaymentMethodSelectionItemUM.NewBankCard(resourceReader.getString(R.string.booking_checkout_payment_option_pay_card)))

        return paymentMethods
    }

    /**
     * Used before availability is known. It stays selected only if an equal GooglePay item appears
     * in the updated list.
     */
    private fun getDefaultPaymentMethod(): PaymentMethodSelectionItemUM =
        PaymentMethodSelectionItemUM.GooglePay(resourceReader.getString(R.string.booking_checkout_payment_option_google_pay))

    /**
     * Numbers shorter than 8 characters are shown unchanged. For longer ones, only the first and
     * last four characters are shown: a 16-digit number 1234567812345678 fills the template with
     * 1234 and 5678.
     */
    private fun formatCardNumber(number: String) = if (number.length < 8) {
        number
    } else {
        resourceReader.getString(
            R.string.booking_checkout_masked_card_number_template,
            number.take(4),
            number.takeLast(4)
        )
    }
}
