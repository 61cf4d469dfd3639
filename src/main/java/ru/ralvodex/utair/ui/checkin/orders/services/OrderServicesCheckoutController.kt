/*
 * Runs the checkout screen for paying for order services as the view side of an MVI loop. The
 * controller turns clicks, dialog answers and payment results into Observable intents for
 * OrderServicesCheckoutPresenter, and draws each ViewState it gets back. Answers from dialogs and
 * lists are pushed into PublishRelay fields that exist only between initializeView and
 * onDestroyView, so intent methods fall back to Observable.empty() while there is no view. Other
 * one-shot signals, such as a shown payment sheet, travel as numbered events through eventsRelay.
 * Each render first runs queued actions and one-shot dialog flags, then redraws only the parts
 * whose state changed.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter

import io.reactivex.Observable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutComplectDelegate
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutFlightHeaderDelegate
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutSectionHeaderDelegate
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutServicesFooterDelegate
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutServicesHeaderDelegate
import ru.ralvodex.utair.ui.booking.checkout_v2.getCheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.getCheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.createOrderServicesPaymentErrorDetailsExtractor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BonusesVisibilityState
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutMilesInfo
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData
import ru.ralvodex.utair.ui.booking.checkout_v2.payment.BookingPaymentResultTarget
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.booking.checkout_v2.view.MilesOptionView
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PaymentConfirmationBottomSheetDialog
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PaymentMethodSelectionBottomSheetDialog
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PromoCodeCheckView
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PromoCodeOptionView
import ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input.MilesInputView
import ru.ralvodex.utair.ui.common.getPlayApiService
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.util.adapters.delegates.DividerDelegate
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getString
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.showUtairDialog
import ru.ralvodex.utair.ui.web_view.openWebView

/**
 * The screen's arguments come from create(), which writes the order id, price, currency code and
 * flow type ordinal into the Bundle that the properties and methods below read back.
 */
class OrderServicesCheckoutController(
    args: Bundle
) : BaseUtairMviController<OrderServicesCheckout.View, OrderServicesCheckout.ViewState, OrderServicesCheckoutPresenter>(args),
        BookingPaymentResultTarget,
        OrderServicesCheckout.View,
        AnalyticsScreenSupport {

    /**
     * Rebuilds the flow type from the ordinal stored by create(), so ordinal 1 maps back to the
     * second AppFlowType constant. If the key is missing, Bundle.getInt returns 0 and so gives the
     * first constant.
     */
    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt(ARG_APP_FLOW_TYPE)]

    /**
     * A new ControllerConfig is built on each read. It names the progress bar, the scroll view
     * holding the content, and two more views grouped with the content: the toolbar container and
     * the rules container.
     */
    override val config: ControllerConfig
        get() = ControllerConfig(
            progressBarId = ru.ralvodex.utair.R.id.progressBar,
            contentViewId = ru.ralvodex.utair.ui.R.id.scrollView,
            additionalContentViewIds = intArrayOf(
                ru.ralvodex.utair.ui.checkin.R.id.toolbarContainer,
                ru.ralvodex.utair.R.id.layoutRulesContainer
            )
        )

    /**
     * Parent whose children may carry the bonus section tag; renderBonusesVisibilityState walks
     * them to show or hide those sections.
     */
    private val contentLayout by BindView<ViewGroup>(ru.ralvodex.utair.ui.checkin.R.id.contentLayout)
    private val totalPriceView by BindView<TextView>(ru.ralvodex.utair.R.id.totalPriceView)
    /**
     * Shows the previous total struck through, and is visible only while the summary has a changed
     * total price.
     */
    private val totalPriceOldView by BindView<TextView>(ru.ralvodex.utair.R.id.totalPriceOldView)
    /**
     * Submits the order; its label switches between the prepare-to-pay and pay texts depending on
     * how many payment methods are available.
     */
    private val primaryButton by BindView<TextView>(ru.ralvodex.utair.R.id.primaryButton)
    private val promoCodePaymentOptionView by BindView<PromoCodeOptionView>(ru.ralvodex.utair.R.id.promoCodePaymentOptionView)
    private val milesPaymentOptionView by BindView<MilesOptionView>(ru.ralvodex.utair.R.id.milesPaymentOptionView)
    private val checkoutDetailsView by BindView<RecyclerView>(ru.ralvodex.utair.R.id.checkoutDetailsView)
    /**
     * Placeholder that is visible only in the Stub bonuses state, in place of the promo code and
     * miles sections.
     */
    private val promoCodeAndMilesStubView by BindView<View>(ru.ralvodex.utair.R.id.promoCodeAndMilesStubView)

    /**
     * Built once per view in initializeView and reused on every render, so method lists and
     * selection changes update the same sheet.
     */
    private var bookingPaymentMethodSelection: PaymentMethodSelectionBottomSheetDialog? = null

    /**
     * Carries the answer of the price change dialog: true for continue and false for decline. The
     * two price change intents split this stream by value.
     */
    private var priceConfirmRelay: PublishRelay<Boolean>? = null
    /**
     * Carries the answer of the booking reset dialog; only true values reach
     * bookingResetConfirmedIntent.
     */
    private var bookingResetConfirmRelay: PublishRelay<Boolean>? = null
    private var paymentMethodSelectionCompleteRelay: PublishRelay<Unit>? = null
    private var selectedPaymentMethodChangeRelay: PublishRelay<PaymentMethodSelectionItemUM>? = null
    /**
     * Internal rather than private, so other code in the module can push successful promo code
     * checks into it.
     */
    internal var promoCodeAddRelay: PublishRelay<PromoCodeCheckResponse>? = null
    private var promoCodeDialogHideRelay: PublishRelay<Unit>? = null
    private var promoCodeDialogApplyButtonRelay: PublishRelay<PromoCodeAddData>? = null
    /**
     * Carries the number of miles chosen in the miles input dialog.
     */
    private var milesWithdrawRelay: PublishRelay<Int>? = null
    /**
     * Carries the adapter position of a tapped flight header in the checkout details list.
     */
    private var flightHeaderSelectionsRelay: PublishRelay<Int>? = null

    /**
     * Internal so other code in the module can report how the user settled a conflict between a
     * promo code and miles.
     */
    internal var promoMilesConflictResolveRelay: PublishRelay<PromoMilesConflictResolution>? = null

    /**
     * Created in createPresenter and shared by the router and the presenter. It also receives this
     * controller's activity results and supplies the payment token stream.
     */
    private var googlePayHelper: GooglePayHelper? = null

    /**
     * The last payment error alert shown, kept so the next pay click can hide it.
     */
    private var paymentErrorAlert: Alert? = null

    /**
     * Runs before the view exists, so the Google Pay helper created here is ready for the router,
     * the presenter and later activity results. The not-null assertions hold because the field is
     * assigned on the first line. The order id and flow type from the arguments select the
     * operations adapter and the analytics adapter for this order.
     */
    override fun createPresenter(): OrderServicesCheckoutPresenter {
        googlePayHelper = GooglePayHelper(activityUnsafe.getPlayApiService())
        val orderId = args.getString(ARG_ORDER_ID)
        val flowEventInteractor = appKodein.instance<FlowEventInteractor>()
        val bookingAnalyticsService = getCheckoutOperationsAdapter(orderId, appFlowType, appKodein)
        val userProfile = appKodein.instance<RxUserProfile>()
        val router = OrdersServicesCheckoutRouter(
                router, this, this, googlePayHelper!!, appFlowType
        )
        val analyticsAdapter = getCheckoutAnalyticsAdapter(orderId, appFlowType, appKodein)
        // The error extractor is looked up by the "booking_binding" tag. The payment error
        // extractor for order services is built fresh for this screen.
        val bookingErrorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("booking_binding")
        val orderServicesErrorDetailsExtractor = createOrderServicesPaymentErrorDetailsExtractor()
        val displayableDataTransformer = appKodein.instance<DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>>()
        val resourceReader = appKodein.instance<ResourceReader>()
        // This screen is the services checkout flow, so a booking reset or an unrecoverable error
        // leads back to the main screen.
        return OrderServicesCheckoutPresenter(
                isServicesCheckoutFlow = true,
                flowEventInteractor = flowEventInteractor,
                checkoutOperationsAdapter = bookingAnalyticsService,
                googlePayHelper = googlePayHelper!!,
                userProfile = userProfile,
                router = router,
                analyticsAdapter = analyticsAdapter,
                errorDetailsExtractor = bookingErrorDetailsExtractor,
                orderCreateErrorDetailsExtractor = orderServicesErrorDetailsExtractor,
                checkoutDetailsTransformer = displayableDataTransformer,
                resourceReader = resourceReader
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View = with(inflater) {
        inflate(ru.utair.android.R.layout.content_order_services_checkout, container, false)
    }

    /**
     * Relays are created anew for each view, before the details list and the payment sheet that
     * push into them are set up. The button starts with the prepare-to-pay label because no state
     * has been rendered yet.
     */
    override fun initializeView(rootView: View) {
        setupToolbar(rootView)
        priceConfirmRelay = PublishRelay.create<Boolean>()
        bookingResetConfirmRelay = PublishRelay.create<Boolean>()
        paymentMethodSelectionCompleteRelay = PublishRelay.create<Unit>()
        selectedPaymentMethodChangeRelay = PublishRelay.create<PaymentMethodSelectionItemUM>()
        promoCodeAddRelay = PublishRelay.create<PromoCodeCheckResponse>()
        promoCodeDialogHideRelay = PublishRelay.create<Unit>()
        promoCodeDialogApplyButtonRelay = PublishRelay.create<PromoCodeAddData>()
        milesWithdrawRelay = PublishRelay.create<Int>()
        flightHeaderSelectionsRelay = PublishRelay.create<Int>()
        promoMilesConflictResolveRelay = PublishRelay.create<PromoMilesConflictResolution>()
        setupCheckoutDetailsSection()
        rootView.findViewById<View>(ru.ralvodex.utair.R.id.rulesButton).setOnClickListener { showBottomSheet() }
        renderPrimaryButtonText(hasMultiplePaymentMethods = null)
        // The sheet's callbacks use safe calls, so after onDestroyView clears the relays a late
        // callback is dropped rather than failing.
        bookingPaymentMethodSelection = PaymentMethodSelectionBottomSheetDialog(
                activityUnsafe,
                onPayBySelectedMethodClicked = { paymentMethodSelectionCompleteRelay?.accept(Unit)},
                onSelectedItemChanged = { selectedMethod ->
                    selectedPaymentMethodChangeRelay?.accept(selectedMethod)
                }
        )
    }

    /**
     * Clearing the relays turns later pushes from dialogs into no-ops. The payment method sheet is
     * dismissed so it does not stay on screen without its view.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        priceConfirmRelay = null
        bookingResetConfirmRelay = null
        paymentMethodSelectionCompleteRelay = null
        selectedPaymentMethodChangeRelay = null
        promoCodeAddRelay = null
        milesWithdrawRelay = null
        promoMilesConflictResolveRelay = null
        paymentErrorAlert = null
        flightHeaderSelectionsRelay = null
        bookingPaymentMethodSelection?.dismiss()
        bookingPaymentMethodSelection = null
    }

    /**
     * The steps before the equality check run on every render, even when the state equals the
     * previous one, so one-shot flags and queued actions are not skipped. The steps after it
     * redraw only what differs from previousViewState.
     */
    override fun renderViewState(currentState: OrderServicesCheckout.ViewState) {
        executeDeferredActions()
        // Registers every request code the helper uses for activity results, then emits the event
        // that googlePayCodeResultUpdatedIntent passes on to the presenter.
        if (currentState.needRefreshGooglePayCodeResult) {
            googlePayHelper?.activityResultRequestCodes?.forEach { registerForActivityResult(it) }
            eventsRelay.accept(EVENT_GOOGLE_PAY_ACTIVITY_PROVIDED to Unit)
        }
        if (currentState.showPriceChangeConfirmDialog) {
            // If there is no changed total price, the new price is shown as 0.
            showPriceChangedMessage(
                currentState.summary.totalPrice,
                currentState.summary.changedTotalPrice ?: 0.0f,
                currentState.summary.currencyCode
            )
        }
        if (currentState.showGooglePayError) {
            showAlert()
        }
        if (currentState.showPromoCodeDialog) {
            showPromoCodeDialog()
        }
        // The miles dialog needs miles info; when the flag is set but milesApplyInfo is null, no
        // dialog is shown.
        if (currentState.showMilesWithdrawDialog && currentState.milesApplyInfo != null) {
            showMilesInputDialog(currentState.summary.totalPrice, currentState.summary.availablePriceToPayMiles, currentState.milesApplyInfo.profileMilesBalance)
        }
        if (currentState.showPromoToMilesSwitchConflict) {
            showPromoToMilesSwitchConflictDialog()
        }
        if (currentState.showMilesToPromoSwitchConflict) {
            showMilesToPromoSwitchConflictDialog()
        }
        // Returning here skips all diff-based redrawing when the state is unchanged.
        if (previousViewState == currentState) {
            return
        }
        // Switches between progress, error and content. A content loading error takes precedence
        // over an order request error.
        errorViewHelper.switchState(currentState.showProgressBar, currentState.contentLoadingError ?: currentState.orderRequestError)
        if (currentState.summary != previousViewState?.summary) {
            renderOrderSummary(currentState.summary)
        }
        // Redrawn when either the promo code info or its enabled flag changes. On the first render
        // previousViewState is null, so the condition holds and the option is drawn.
        if (previousViewState?.promoCodeInfo != currentState.promoCodeInfo ||
            previousViewState?.isPromoCodeEnabled != currentState.isPromoCodeEnabled) {
            renderPromoCodeInfo(currentState.promoCodeInfo, currentState.isPromoCodeEnabled)
        }
        if (previousViewState?.milesApplyInfo != currentState.milesApplyInfo ||
            previousViewState?.isMilesEnabled != currentState.isMilesEnabled) {
            renderMilesInfo(currentState.milesApplyInfo, currentState.isMilesEnabled)
        }
        if (previousViewState?.bonusesVisibilityState != currentState.bonusesVisibilityState) {
            renderBonusesVisibilityState(currentState)
        }
        // Runs on every changed state. With zero or one payment method the label is the pay text;
        // with two or more it is the prepare-to-pay text.
        renderPrimaryButtonText(hasMultiplePaymentMethods = currentState.availablePaymentMethods.size > 1)
        currentState.run {
            // With a non-empty list, the sheet is refreshed and its selection is set on every
            // changed render. A changed selection is applied again, even when the list is empty.
            if (availablePaymentMethods.isNotEmpty()) {
                bookingPaymentMethodSelection?.setupPaymentMethods(availablePaymentMethods)
                bookingPaymentMethodSelection?.changeSelection(selectedPaymentMethod, availablePaymentMethods)
            }
            if (selectedPaymentMethod != previousViewState?.selectedPaymentMethod) {
                bookingPaymentMethodSelection?.changeSelection(selectedPaymentMethod, availablePaymentMethods)
            }
        }
        // After the sheet is shown, the dismiss event is emitted through eventsRelay and surfaces
        // in dismissPaymentMethodSelection, so the presenter can react to it.
        if (currentState.showPaymentMethodSelection) {
            bookingPaymentMethodSelection?.show()
            eventsRelay.accept(EVENT_PAYMENT_METHOD_SELECTION_DISMISS to Unit)
        }
        // Follows the same pattern as the method sheet: a new confirmation dialog is shown, then
        // the dismiss event is emitted for dismissPaymentConfirmation.
        if (currentState.showPaymentConfirmation) {
            showPaymentConfirmation(currentState)
            eventsRelay.accept(EVENT_PAYMENT_CONFIRMATION_DISMISS to Unit)
        }
    }

    /**
     * Relay-backed intents return Observable.empty() when the relay is null, which is the case
     * before initializeView and after onDestroyView.
     */
    override fun promoCodeDialogApplyRequestIntent(): Observable<PromoCodeAddData> {
        return promoCodeDialogApplyButtonRelay ?: Observable.empty()
    }

    /**
     * Any earlier payment error alert is hidden before the new submit.
     */
    override fun payButtonClickIntent(): Observable<SubmitData> {
        // Builds the submit data from the last rendered state, then sets its order price and
        // currency code from that state. While no state exists, it falls back to the price and
        // currency code passed to create().
        return primaryButton.clicks()
            .doOnNext {
                paymentErrorAlert?.hide()
                paymentErrorAlert = null
            }
            .map { extractSubmitData(previousViewState).copy(
                orderPrice = previousViewState?.orderPrice ?: args.getFloat(ARG_PRICE),
                currencyCode = previousViewState?.summary?.currencyCode ?: args.getString(ARG_CURRENCY_CODE)
            ) }
    }

    /**
     * Only true answers from the price change dialog pass through; each is mapped to submit data
     * built from the last rendered state.
     */
    override fun priceChangeConfirmedIntent(): Observable<SubmitData> {
        return priceConfirmRelay?.filter { it }
            ?.map { extractSubmitData(previousViewState) }
            ?: Observable.empty()
    }

    /**
     * Only false answers pass through, emitted as Unit.
     */
    override fun priceChangeDeclinedIntent(): Observable<Unit> {
        return priceConfirmRelay?.filter { !it }
            ?.map { Unit }
            ?: Observable.empty()
    }

    override fun bookingResetConfirmedIntent(): Observable<Unit> {
        return bookingResetConfirmRelay?.filter { it }
            ?.map { Unit }
            ?: Observable.empty()
    }

    /**
     * Fires when the user taps pay in the payment method sheet.
     */
    override fun paymentMethodSelectionCompleteIntent(): Observable<Unit> {
        return paymentMethodSelectionCompleteRelay ?: Observable.empty()
    }

    override fun selectedPaymentMethodChangeIntent(): Observable<PaymentMethodSelectionItemUM> {
        return selectedPaymentMethodChangeRelay ?: Observable.empty()
    }

    /**
     * Clicks count only while the option shows its Unselected state. Once a code is applied, its
     * removal goes through promoCodeRemoveIntent instead.
     */
    override fun promoCodeDialogShowRequestIntent(): Observable<Unit> {
        return promoCodePaymentOptionView.clicks()
            .filter { promoCodePaymentOptionView.content is PromoCodeOptionView.ContentState.Unselected }
    }

    override fun promoCodeDialogClosedIntent(): Observable<Unit> {
        return promoCodeDialogHideRelay ?: Observable.empty()
    }

    override fun promoCodeCheckSuccessIntent(): Observable<PromoCodeCheckResponse> {
        return promoCodeAddRelay ?: Observable.empty()
    }

    override fun promoCodeRemoveIntent(): Observable<Unit> {
        // Cancel clicks on the promo code option are passed through as the remove request.
        return promoCodePaymentOptionView.cancelClicks()
    }

    override fun milesWithdrawIntent(): Observable<Int> {
        return milesWithdrawRelay ?: Observable.empty()
    }

    /**
     * Cancel clicks on the miles option, emitted as Unit.
     */
    override fun milesWithdrawCancelIntent(): Observable<Unit> {
        return milesPaymentOptionView.cancelClicks()
    }

    /**
     * As with the promo code option, clicks open the miles dialog only while the option is
     * Unselected.
     */
    override fun milesWithdrawDialogShowIntent(): Observable<Unit> {
        return milesPaymentOptionView.clicks()
            .filter { milesPaymentOptionView.content is MilesOptionView.ContentState.Unselected }
    }

    override fun promoMilesConflictResolvedIntent(): Observable<PromoMilesConflictResolution> =
        promoMilesConflictResolveRelay ?: Observable.empty()

    override fun flightHeaderSelectionsIntent(): Observable<Int> =
        flightHeaderSelectionsRelay ?: Observable.empty()

    /**
     * Token results come straight from the Google Pay helper; without a helper the stream is
     * empty.
     */
    override fun googlePayObtainTokenResultIntent(): Observable<GooglePayHelper.PaymentTokenResult> {
        return googlePayHelper?.paymentToken ?: Observable.empty()
    }

    /**
     * Actions queued here run at the start of the next renderViewState and are then cleared. The
     * lazy holder uses no synchronization, so the list must be touched from one thread.
     */
    private val deferUntilNextRenderActions: MutableList<() -> Unit> by lazy(LazyThreadSafetyMode.NONE) { mutableListOf<() -> Unit>() }

    /**
     * The alert is not shown at once. It is queued, and executeDeferredActions shows it on the
     * next render.
     */
    override fun onBookingPaymentFailed(method: PaymentMethodTypeUM, error: Throwable) {
        deferUntilNextRenderActions += { showAlert() }
    }

    /**
     * Cancelling a payment shows no alert and queues nothing.
     */
    override fun onBookingPaymentCancelled(method: PaymentMethodTypeUM) {
        // Do nothing
    }

    /**
     * Stores the shown alert so the next pay click can hide it; the user can also swipe it away.
     */
    private fun showAlert() {
        paymentErrorAlert = Alerter.create(activityUnsafe)
            .setText(ru.ralvodex.utair.ui.checkin.R.string.booking_payment_failed_dialog_message)
            .setBackgroundColorRes(ru.ralvodex.utair.ui.R.color.error)
            .setIcon(ru.ralvodex.utair.ui.checkin.R.drawable.ic_white_exclamation_mark_in_rectangle_32dp)
            .enableSwipeToDismiss()
            .show()
    }

    /**
     * If the back button is disabled, the press is swallowed. If back navigation is restricted,
     * the user is asked whether to reset the booking flow and the press is swallowed. Otherwise
     * the base controller handles it.
     */
    override fun handleBack(): Boolean {
        return if (previousViewState?.isBackButtonDisabled == true) {
            true
        } else if (previousViewState?.isBackNavigationRestricted == true) {
            showConfirmBookingFlowResetMessage()
            true
        } else {
            super.handleBack()
        }
    }

    /**
     * All activity results go to the Google Pay helper, which handles the request codes registered
     * in renderViewState.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        googlePayHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each event id read by the methods below is emitted in exactly one place in this class,
     * paired with Unit.
     */
    override fun dismissPaymentMethodSelection(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_PAYMENT_METHOD_SELECTION_DISMISS)
    }

    override fun dismissPaymentConfirmation(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_PAYMENT_CONFIRMATION_DISMISS)
    }

    override fun confirmPaymentUseSavedUserBankCardIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_CONFIRM_PAYMENT_USE_SAVED_USER_BANK_CARD)
    }

    override fun cancelPaymentUseSavedUserBankCardIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_CANCEL_PAYMENT_USE_SAVED_USER_BANK_CARD)
    }

    override fun googlePayCodeResultUpdatedIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_GOOGLE_PAY_ACTIVITY_PROVIDED)
    }

    /**
     * The screen name joins the flow type constant name with a fixed suffix, so a constant named
     * Foo gives "FooServicesCheckout".
     */
    override val analyticsScreenName get() = appFlowType.name + "ServicesCheckout"

    /**
     * Shows the changed total if there is one, else the original total, through priceOrFallback so
     * that a zero price reads as free. Each button answer is pushed into eventsRelay as its own
     * event.
     */
    private fun showPaymentConfirmation(currentState: OrderServicesCheckout.ViewState) {
        val summary = currentState.summary
        val price = priceOrFallback(summary.changedTotalPrice ?: summary.totalPrice, summary.currencyCode)
        PaymentConfirmationBottomSheetDialog(
            activityUnsafe,
            currentState.selectedPaymentMethod,
            price,
            onConfirmPaymentClicked = {
                eventsRelay.accept(EVENT_CONFIRM_PAYMENT_USE_SAVED_USER_BANK_CARD to Unit)
            },
            onCancelPaymentClicked = {
                eventsRelay.accept(EVENT_CANCEL_PAYMENT_USE_SAVED_USER_BANK_CARD to Unit)
            }
        ).show()
    }

    @SuppressLint("InflateParams")
    private fun showPromoCodeDialog() {
        // Prefills the dialog from the clipboard only when the primary clip has the label
        // "promo_code", taking the text of its first item. Any other clip, or an empty clipboard,
        // leaves the field empty.
        val clipboard = activityUnsafe.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val promoFromClipboard = if (clipboard.hasPrimaryClip()) {
            val clip = clipboard.primaryClip!!
            val description = clip.description
            val clipData = if (description.label == "promo_code") clip else null
            clipData?.getItemAt(0)?.text
        } else {
            null
        }

        val promoCodeCheckView =
            PromoCodeCheckView(
                activityUnsafe, promoFromClipboard?.toString(),
                errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("booking_binding")
            )

        // Reuses the validation function from the last rendered state, if there is one; otherwise
        // the view's property is left as it is.
        previousViewState?.promoCodeValidateFunction?.let { promoCodeCheckView.promoCodeValidateFunction = it }

        val promoCodeEnterDialog = AlertDialog.Builder(activityUnsafe)
            .setTitle(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_promo_code_enter_title)
            .setView(promoCodeCheckView)
            .create()

        //handle success promo code check
        promoCodeCheckView.validPromoCodeListener =
            OrderServicesCheckoutControllerShowPromoCodeDialog1(this, promoCodeCheckView, promoCodeEnterDialog)

        //handle promo code next button listener
        promoCodeCheckView.applyButtonClickListener = { currentPromoCode, promoCodeActionCode ->
            promoCodeDialogApplyButtonRelay?.accept(PromoCodeAddData(
                currentPromoCode,
                promoCodeActionCode
            ))
        }

        // The cancel button dismisses the dialog and reports the close itself, because
        // Dialog.dismiss() does not invoke the cancel listener. A back press or outside tap goes
        // through setOnCancelListener instead, so each close is reported once.
        promoCodeCheckView.cancelButtonClickListener = {
            promoCodeEnterDialog.dismiss()
            promoCodeDialogHideRelay?.accept(Unit)
        }
        promoCodeEnterDialog.setOnCancelListener {
            promoCodeDialogHideRelay?.accept(Unit)
        }
        promoCodeEnterDialog.show()
    }

    /**
     * Float prices are truncated to whole numbers, so 1234.9f becomes 1234. The dialog closes
     * after either choice: a withdrawal pushes the miles count into milesWithdrawRelay, while a
     * cancel pushes nothing.
     */
    private fun showMilesInputDialog(totalPrice: Float, availablePrice: Float, profileMilesBalance: Int) {
        val filterView = MilesInputView(activityUnsafe)
        filterView.totalPriceToPay = totalPrice.toInt()
        filterView.availablePriceToPay = availablePrice.toInt()
        filterView.profileMilesBalance = profileMilesBalance

        val filterDialog = AlertDialog.Builder(activityUnsafe)
            .setView(filterView)
            .create()

        filterView.resultListener = object : MilesInputView.ResultListener {
            override fun onMilesWithdrawRequested(milesToWithdraw: Int) {
                milesWithdrawRelay?.accept(milesToWithdraw)
                filterDialog.dismiss()
            }

            override fun onMilesWithdrawCancelled() {
                filterDialog.dismiss()
            }
        }

        filterDialog.show()
    }

    /**
     * Both conflict dialogs get their content from a view provider built around this controller.
     */
    private fun showPromoToMilesSwitchConflictDialog() {
        activityUnsafe.showUtairDialog(viewProvider = OrderServicesCheckoutControllerShowPromoToMilesSwitchConflictDialog2(this))
    }

    private fun showMilesToPromoSwitchConflictDialog() {
        activityUnsafe.showUtairDialog(viewProvider = OrderServicesCheckoutControllerShowMilesToPromoSwitchConflictDialog2(this))
    }

    @SuppressLint("InflateParams")
    private fun showBottomSheet() {
        // Rules sheet that closes on back or on an outside tap. Each button dismisses the sheet
        // before opening its page in a web view.
        val bottomSheetDialog = BottomSheetDialog(activityUnsafe)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        val view = activityUnsafe.layoutInflater().inflate(ru.utair.android.R.layout.content_booking_checkout_rules, null, false)
        view.findViewById<View>(ru.ralvodex.utair.R.id.rulesButton).setOnClickListener {
            bottomSheetDialog.dismiss()
            // Opens the transport rules section.
            openWebView(activityUnsafe, "https://www.airline.example/information/transport-regulations/#rules")
        }
        view.findViewById<View>(ru.ralvodex.utair.R.id.tariffsButton).setOnClickListener {
            bottomSheetDialog.dismiss()
            // Opens the rates and conditions page.
            openWebView(activityUnsafe, "https://airline.example/information/rates-and-conditions/")
        }
        // Full width, with a height that fits the content.
        bottomSheetDialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bottomSheetDialog.show()
    }

    /**
     * The dialog cannot be cancelled, so the user must pick continue or decline, and one of the
     * two answers always reaches priceConfirmRelay.
     */
    private fun showPriceChangedMessage(oldPrice: Float, newPrice: Float, currencyCode: String) {
        val messageView = createPriceChangedMessageView(oldPrice, newPrice, currencyCode)
        AlertDialog.Builder(activityUnsafe)
            .setTitle(ru.ralvodex.utair.ui.checkin.R.string.booking_payment_price_changed_title)
            .setView(messageView)
            .setCancelable(false)
            .setPositiveButton(ru.ralvodex.utair.ui.checkin.R.string.booking_payment_price_changed_button_continue) { _, _ -> priceConfirmRelay?.accept(true) }
            .setNegativeButton(ru.ralvodex.utair.ui.checkin.R.string.booking_payment_price_changed_button_decline) { _, _ -> priceConfirmRelay?.accept(false) }
            .show()
    }

    /**
     * The positive button carries the no label and sends false. The negative button carries the
     * yes label and sends true, which is the value bookingResetConfirmedIntent passes on.
     */
    private fun showConfirmBookingFlowResetMessage() {
        AlertDialog.Builder(activityUnsafe)
            .setTitle(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_confirm_reset_flow_title)
            .setMessage(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_confirm_reset_flow_message)
            .setPositiveButton(ru.ralvodex.utair.ui.checkin.R.string.action_no) { _, _ -> bookingResetConfirmRelay?.accept(false) }
            .setNegativeButton(ru.ralvodex.utair.ui.checkin.R.string.action_yes) { _, _ -> bookingResetConfirmRelay?.accept(true) }
            .show()
    }

    /**
     * Every branch first sets the visibility of all children whose tag equals the bonus section
     * string, then sets the stub and option views. Only Both shows the tagged sections, and only
     * Stub shows the stub. PromoCode and Miles hide the sections and then show one option view, so
     * that view ends up visible even if it is itself one of the tagged children.
     */
    private fun renderBonusesVisibilityState(currentState: OrderServicesCheckout.ViewState) = when(currentState.bonusesVisibilityState) {
        BonusesVisibilityState.None -> {
            for (i in 0 until contentLayout.childCount) {
                val view = contentLayout.getChildAt(i)
                if (view.tag == getString(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_bonus_section)) view.visibility = View.GONE
            }
            promoCodeAndMilesStubView.setVisible(false)
        }
        BonusesVisibilityState.Stub -> {
            for (i in 0 until contentLayout.childCount) {
                val view = contentLayout.getChildAt(i)
                if (view.tag == getString(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_bonus_section)) view.visibility = View.GONE
            }
            promoCodeAndMilesStubView.setVisible(true)
        }
        BonusesVisibilityState.Both -> {
            for (i in 0 until contentLayout.childCount) {
                val view = contentLayout.getChildAt(i)
                if (view.tag == getString(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_bonus_section)) view.visibility = View.VISIBLE
            }
            promoCodeAndMilesStubView.setVisible(false)
        }
        BonusesVisibilityState.PromoCode -> {
            for (i in 0 until contentLayout.childCount) {
                val view = contentLayout.getChildAt(i)
                if (view.tag == getString(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_bonus_section)) view.visibility = View.GONE
            }
            promoCodeAndMilesStubView.setVisible(false)
            promoCodePaymentOptionView.setVisible(true)
        }
        BonusesVisibilityState.Miles -> {
            for (i in 0 until contentLayout.childCount) {
                val view = contentLayout.getChildAt(i)
                if (view.tag == getString(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_bonus_section)) view.visibility = View.GONE
            }
            promoCodeAndMilesStubView.setVisible(false)
            milesPaymentOptionView.setVisible(true)
        }
    }

    /**
     * With a changed total, the new price is the main text and the old one is struck through
     * beside it: a total of 1000 changed to 1200 shows 1200 next to a crossed-out 1000. The
     * details list is replaced, or emptied when there are no checkout details.
     */
    private fun renderOrderSummary(summary: OrderSummary) {
        if (summary.changedTotalPrice != null) {
            totalPriceView.text = priceOrFallback(summary.changedTotalPrice, summary.currencyCode)
            val oldPriceText = formatPrice(summary.totalPrice, summary.currencyCode)
            totalPriceOldView.text = SpannableString(oldPriceText).apply {
                setSpan(StrikethroughSpan(), 0, oldPriceText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            totalPriceOldView.setVisible(true)
        } else {
            totalPriceView.text = priceOrFallback(summary.totalPrice, summary.currencyCode)
            totalPriceOldView.setVisible(false)
        }
        with(checkoutDetailsView.adapter as DisplayableItemsAdapter) {
            setContent(summary.checkoutDetails?.displayableItems ?: emptyList())
        }
    }

    /**
     * An applied code is shown as Selected. Without one, the option is Unselected and carries the
     * enabled flag.
     */
    private fun renderPromoCodeInfo(info: PromoCodeInfo?, promoCodeEnabled: Boolean) {
        promoCodePaymentOptionView.content = if (info != null) {
            PromoCodeOptionView.ContentState.Selected(info)
        } else {
            PromoCodeOptionView.ContentState.Unselected(promoCodeEnabled)
        }
    }

    /**
     * With null info, the option is left as it was. A positive milesToUse shows as Selected with
     * the miles balance; 0 or less shows as Unselected with the profile balance and the enabled
     * flag.
     */
    private fun renderMilesInfo(info: CheckoutMilesInfo?, milesEnabled: Boolean) {
        if (info != null) {
            milesPaymentOptionView.content = if (info.milesToUse > 0) {
                MilesOptionView.ContentState.Selected(info.milesToUse, info.milesBalance)
            } else {
                MilesOptionView.ContentState.Unselected(info.profileMilesBalance, milesEnabled)
            }
        }
    }

    /**
     * Only false, meaning at most one payment method, gives the pay text. True and null (null is
     * used before any state arrives) both give the prepare-to-pay text.
     */
    private fun renderPrimaryButtonText(hasMultiplePaymentMethods: Boolean?) {
        val textRes = when (hasMultiplePaymentMethods) {
            true -> ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_prepare_to_pay_button
            false -> ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_pay_button
            null -> ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_prepare_to_pay_button
        }
        primaryButton.setText(textRes)
    }

    /**
     * The flight header delegate forwards the tapped position into flightHeaderSelectionsRelay.
     * Nested scrolling is turned off, so the list does not take part in nested scrolling with an
     * enclosing scrolling parent.
     */
    private fun setupCheckoutDetailsSection() {
        checkoutDetailsView.adapter = DisplayableItemsAdapter(
            BookingCheckoutComplectDelegate(),
            BookingCheckoutFlightHeaderDelegate { position ->
                flightHeaderSelectionsRelay?.accept(position)
            },
            BookingCheckoutSectionHeaderDelegate(),
            BookingCheckoutServicesFooterDelegate(),
            BookingCheckoutServicesHeaderDelegate(),
            DividerDelegate()
        )
        checkoutDetailsView.layoutManager = LinearLayoutManager(activityUnsafe)
        checkoutDetailsView.isNestedScrollingEnabled = false
    }

    /**
     * The close icon goes through the activity's back press handling rather than closing the
     * screen directly.
     */
    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(ru.ralvodex.utair.R.id.toolbar)
        toolbar.title = activityUnsafe.getString(ru.ralvodex.utair.ui.checkin.R.string.orders_checkout_title)
        toolbar.setNavigationIcon(ru.utair.android.R.drawable.bt_close_action_blue_24x24)
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
    }

    /**
     * Runs all queued actions in order, then empties the list so that each action runs once.
     */
    private fun executeDeferredActions() {
        deferUntilNextRenderActions.forEach { it() }
        deferUntilNextRenderActions.clear()
    }

    /**
     * Positive prices are formatted with the currency; 0 or below shows the free text, so 0.0f
     * reads as free.
     */
    private fun priceOrFallback(price: Float, currencyCode: String): CharSequence {
        return if (price > 0) {
            formatPrice(price, currencyCode)
        } else {
            activityUnsafe.getString(ru.ralvodex.utair.ui.checkin.R.string.booking_checkout_free)
        }
    }

    /**
     * Builds the price change view with both prices formatted for the current locale and the old
     * price struck through along its whole length.
     */
    @SuppressLint("InflateParams")
    private fun createPriceChangedMessageView(oldPrice: Float, newPrice: Float, currencyCode: String): View {
        val view = activityUnsafe.layoutInflater.inflate(ru.utair.android.R.layout.view_price_change_message, null, false)
        val priceNewView = view.findViewById<TextView>(ru.ralvodex.utair.R.id.priceChangedPriceNew)
        val priceOldView = view.findViewById<TextView>(ru.ralvodex.utair.R.id.priceChangedPriceOld)
        priceNewView.text = formatPrice(newPrice, currencyCode, currentLocale())
        val oldPriceText = formatPrice(oldPrice, currencyCode, currentLocale())
        priceOldView.text = SpannableString(oldPriceText).apply {
            setSpan(StrikethroughSpan(), 0, oldPriceText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return view
    }

    companion object {
        private const val EVENT_PAYMENT_METHOD_SELECTION_DISMISS = 0
        private const val EVENT_PAYMENT_CONFIRMATION_DISMISS = 1
        private const val EVENT_CONFIRM_PAYMENT_USE_SAVED_USER_BANK_CARD = 2
        private const val EVENT_CANCEL_PAYMENT_USE_SAVED_USER_BANK_CARD = 3
        private const val EVENT_GOOGLE_PAY_ACTIVITY_PROVIDED = 4

        /**
         * Bundle keys written by create() and read by appFlowType, createPresenter and
         * payButtonClickIntent.
         */
        private const val ARG_ORDER_ID = "ru.ralvodex.utair.ui.order_id"
        private const val ARG_APP_FLOW_TYPE = "ru.ralvodex.utair.ui.services_flow_type"
        private const val ARG_PRICE = "ru.ralvodex.utair.ui.price"
        private const val ARG_CURRENCY_CODE = "ru.ralvodex.utair.ui.currency_code"

        /**
         * Entry point for opening the screen. The flow type is stored as its ordinal, which the
         * appFlowType property turns back into the enum constant.
         */
        fun create(
            orderId: String,
            price: Float,
            currencyCode: String,
            appFlowType: AppFlowType
        ): OrderServicesCheckoutController {
            val args = Bundle()
            args.putString(ARG_ORDER_ID, orderId)
            args.putFloat(ARG_PRICE, price)
            args.putString(ARG_CURRENCY_CODE, currencyCode)
            args.putInt(ARG_APP_FLOW_TYPE, appFlowType.ordinal)
            return OrderServicesCheckoutController(args)
        }
    }
}
