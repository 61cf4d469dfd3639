/*
 * Runs the booking checkout screen as an MVI view. It turns clicks, dialog choices and Google Pay
 * results into intent Observables for BookingCheckoutPresenter, and draws each ViewState it
 * receives. Most input goes through PublishRelay fields created in initializeView, so intent
 * methods return an empty Observable while a relay is null. Dialogs and sheets are requested by
 * boolean flags in the state. After some of them the controller sends an event code through
 * eventsRelay, and the matching intent method filters that code back out for the presenter. One
 * GooglePayHelper instance links activity results, the router and the presenter.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.epoxy.EpoxyRecyclerView
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter

import io.reactivex.Observable

import ru.ralvodex.utair.R
import ru.ralvodex.utair.ui.R as UiR
import ru.utair.android.R as AppR
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData
import ru.ralvodex.utair.ui.booking.checkout_v2.payment.BookingPaymentResultTarget
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PaymentConfirmationBottomSheetDialog
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PaymentMethodSelectionBottomSheetDialog
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PromoCodeCheckView
import ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input.MilesInputView
import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.common.getPlayApiService
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.showUtairDialog
import ru.ralvodex.utair.ui.views.BaseDialogView
import ru.ralvodex.utair.ui.views.ProgressBarView
import ru.ralvodex.utair.ui.web_view.openWebView

/**
 * Also receives payment outcomes as a BookingPaymentResultTarget and exposes its top progress bar
 * as a ProgressViewHolder.
 */
class BookingCheckoutController :
        BaseUtairMviController<BookingCheckout.View, BookingCheckout.ViewState, BookingCheckoutPresenter>(),
        BookingCheckout.View,
        BookingPaymentResultTarget,
        ProgressViewHolder {

    private val primaryButton: TextView by BindView(R.id.primaryButton)
    private val topProgressView: ProgressBarView by BindView(UiR.id.topProgressView)

    /**
     * Relays are created in initializeView, and senders call them through ?.accept, so a value
     * sent while a relay is null is dropped.
     */
    private var bookingResetConfirmRelay: PublishRelay<Boolean>? = null
    private var priceConfirmRelay: PublishRelay<Boolean>? = null
    internal var promoCodeAddRelay: PublishRelay<PromoCodeCheckResponse>? = null
    private var promoCodeDialogApplyButtonRelay: PublishRelay<PromoCodeAddData>? = null
    private var promoCodeDialogHideRelay: PublishRelay<Unit>? = null
    private var milesWithdrawRelay: PublishRelay<Int>? = null
    internal var promoMilesConflictResolveRelay: PublishRelay<PromoMilesConflictResolution>? = null

    private var selectedPaymentMethodChangeRelay: PublishRelay<PaymentMethodSelectionItemUM>? = null
    private var paymentMethodSelectionCompleteRelay: PublishRelay<Unit>? = null

    private var flightHeaderSelectionsRelay: PublishRelay<Int>? = null

    /**
     * Created in createPresenter and handed to both the presenter and the router; onActivityResult
     * and googlePayObtainTokenResultIntent reach that same instance through this field.
     */
    private var googlePayHelper: GooglePayHelper? = null

    /**
     * Built once per view in initializeView; renderViewState refreshes its methods and selection,
     * and onDestroyView dismisses and clears it.
     */
    private var bookingPaymentMethodSelection: PaymentMethodSelectionBottomSheetDialog? = null

    /**
     * Holds the last shown payment-failure alert so the next pay click can hide it.
     */
    private var paymentErrorAlert: Alert? = null

    /**
     * Actions queued by onBookingPaymentFailed and run at the start of the next renderViewState;
     * LazyThreadSafetyMode.NONE adds no synchronization on first access.
     */
    private val deferUntilNextRenderActions: MutableList<(() -> Unit)> by lazy(LazyThreadSafetyMode.NONE) { mutableListOf<() -> Unit>() }

    /**
     * Created with the controller rather than the view, so its click streams exist before
     * initializeView, which attaches it to the summary list.
     */
    private val epoxyController: CheckoutEpoxyController = CheckoutEpoxyController()

    override val config get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.summaryDetails,
            additionalContentViewIds = intArrayOf(
                    R.id.toolbarProgressContainer,
                    R.id.layoutRulesContainer
            )
    )

    /**
     * googlePayHelper must be assigned before the presenter is built, because the !! reads below
     * give the presenter and BookingCheckoutRouter that same instance.
     */
    override fun createPresenter(): BookingCheckoutPresenter {
        googlePayHelper = GooglePayHelper(activityUnsafe.getPlayApiService())
        return BookingCheckoutPresenter(
                flowEventInteractor = appKodein.instance(),
                checkoutOperationsAdapter = getCheckoutOperationsAdapter(null, AppFlowType.Booking, appKodein),
                googlePayHelper = googlePayHelper!!,
                userProfile = appKodein.instance(),
                router = BookingCheckoutRouter(router, this, googlePayHelper!!, AppFlowType.Booking),
                analyticsAdapter = getCheckoutAnalyticsAdapter(null, AppFlowType.Booking, appKodein),
                errorDetailsExtractor = appKodein.instance(tag = "booking_binding"),
                orderCreateErrorDetailsExtractor = createBookingPaymentErrorDetailsExtractor(),
                resourceReader = appKodein.instance()
        )
    }

    override fun onBookingPaymentCancelled(method: PaymentMethodTypeUM) {
    }

    /**
     * The alert is queued rather than shown here, so it appears on the next renderViewState call;
     * if no render follows, the action stays in the list.
     */
    override fun onBookingPaymentFailed(method: PaymentMethodTypeUM, error: Throwable) {
        deferUntilNextRenderActions += {
            showAlert()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(AppR.layout.content_booking_checkout, container, false)
    }

    override fun initializeView(rootView: View) {
        setupToolbar(rootView)
        // Fresh relays for this view instance; an intent method called while its relay is still
        // null returns Observable.empty(), which never sees later emissions.
        this.priceConfirmRelay = PublishRelay.create()
        this.bookingResetConfirmRelay = PublishRelay.create()
        this.paymentMethodSelectionCompleteRelay = PublishRelay.create()
        this.selectedPaymentMethodChangeRelay = PublishRelay.create()
        this.promoCodeAddRelay = PublishRelay.create()
        this.promoCodeDialogHideRelay = PublishRelay.create()
        this.promoCodeDialogApplyButtonRelay = PublishRelay.create()
        this.milesWithdrawRelay = PublishRelay.create()
        this.flightHeaderSelectionsRelay = PublishRelay.create()
        this.promoMilesConflictResolveRelay = PublishRelay.create()

        // The sheet's callbacks feed the payment-method relays: pressing pay emits Unit, and
        // changing the item emits the chosen method.
        bookingPaymentMethodSelection = PaymentMethodSelectionBottomSheetDialog(
                context = activityUnsafe,
                onPayBySelectedMethodClicked = { paymentMethodSelectionCompleteRelay?.accept(Unit) },
                onSelectedItemChanged = { method -> selectedPaymentMethodChangeRelay?.accept(method) }
        )
        rootView.findViewById<View>(R.id.rulesButton).setOnClickListener { showBottomSheet() }
        // Null is not false, so the button starts with the prepare-to-pay text until the first
        // render sets it.
        renderPrimaryButtonText(enabled = null)
        rootView.findViewById<EpoxyRecyclerView>(R.id.summaryDetails).setController(epoxyController)
    }

    /**
     * Clearing the relays turns later dialog callbacks into no-ops, and the sheet is dismissed so
     * it does not outlive the view.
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

    override fun renderViewState(currentState: BookingCheckout.ViewState) {
        // run the actions that were deferred until the next render
        executeDeferredActions()

        if (currentState.displayableSummary != null) {
            epoxyController.setData(currentState.displayableSummary, currentState.expandedFlights)
        }

        // Registers every request code the helper uses so those activity results reach
        // onActivityResult, then sends the event that googlePayCodeResultUpdatedIntent filters.
        if (currentState.needRefreshGooglePayCodeResult) {
            googlePayHelper?.activityResultRequestCodes?.forEach(this::registerForActivityResult)
            eventsRelay.accept(EVENT_GOOGLE_PAY_CODE_UPDATED to Unit)
        }

        // Without a changed price the new price shows as 0. For example, totalPrice 5400 with
        // changedTotalPrice null shows 5400 struck through against 0.
        if (currentState.showPriceChangeConfirmDialog) {
            showPriceChangedMessage(
                    oldPrice = currentState._priceSummary.totalPrice,
                    newPrice = currentState._priceSummary.changedTotalPrice ?: 0f,
                    currencyCode = currentState._priceSummary.currencyCode
            )
        }

        if (currentState.showGooglePayError) {
            showAlert()
        }

        if (currentState.showPromoCodeDialog) {
            showPromoCodeDialog()
        }

        // The miles dialog needs milesApplyInfo for the balance, so when it is null the flag is
        // ignored for this render.
        if (currentState.showMilesWithdrawDialog && currentState.milesApplyInfo != null) {
            showMilesInputDialog(
                    currentState._priceSummary.totalPrice,
                    currentState._priceSummary.availablePriceToPayMiles,
                    currentState.milesApplyInfo.profileMilesBalance
            )
        }

        if (currentState.showPromoToMilesSwitchConflict) {
            showPromoToMilesSwitchConflictDialog()
        }

        if (currentState.showMilesToPromoSwitchConflict) {
            showMilesToPromoSwitchConflictDialog()
        }

        // contentLoadingError takes precedence over orderRequestError when both are set.
        errorViewHelper.switchState(
                isLoading = currentState.showProgressBar,
                desc = currentState.contentLoadingError
                        ?: currentState.orderRequestError
        )

        // For example, 3 methods give true and the prepare-to-pay text, while 1 method, or none,
        // gives false and the pay text.
        renderPrimaryButtonText(currentState.availablePaymentMethods.size > 1)

        val availablePaymentMethods = currentState.availablePaymentMethods
        val selectedPaymentMethod = currentState.selectedPaymentMethod
        // An empty list leaves the sheet's previous methods in place.
        if (availablePaymentMethods.isNotEmpty()) {
            bookingPaymentMethodSelection?.setupPaymentMethods(availablePaymentMethods)
            bookingPaymentMethodSelection?.changeSelection(selectedPaymentMethod, availablePaymentMethods)
        }
        // Runs even when the list is empty, so a changed selection still reaches the sheet.
        if (selectedPaymentMethod != previousViewState?.selectedPaymentMethod) {
            bookingPaymentMethodSelection?.changeSelection(selectedPaymentMethod, availablePaymentMethods)
        }

        // The dismiss event is sent right after show(), not when the user closes the sheet, and
        // reaches the presenter through dismissPaymentMethodSelection.
        if (currentState.showPaymentMethodSelection) {
            bookingPaymentMethodSelection?.show()
            eventsRelay.accept(EVENT_PAYMENT_METHOD_DIALOG_DISMISS to Unit)
        }

        // As with the method sheet, the dismiss event follows show() at once and reaches the
        // presenter through dismissPaymentConfirmation.
        if (currentState.showPaymentConfirmation) {
            showPaymentConfirmation(currentState)
            eventsRelay.accept(EVENT_PAYMENT_CONFIRMATION_DIALOG_DISMISS to Unit)
        }
    }

    override fun promoCodeDialogApplyRequestIntent(): Observable<PromoCodeAddData> {
        return promoCodeDialogApplyButtonRelay ?: Observable.empty()
    }

    /**
     * Each click first hides and forgets any payment-failure alert, then builds SubmitData from
     * previousViewState, the last rendered state, at the moment of the click.
     */
    override fun payButtonClickIntent(): Observable<SubmitData> {
        return RxView.clicks(primaryButton)
                .map(VoidToUnit)
                .doOnNext {
                    paymentErrorAlert?.hide()
                    paymentErrorAlert = null
                }
                .map { extractSubmitData(previousViewState) }
    }

    override fun priceChangeConfirmedIntent(): Observable<SubmitData> {
        // Only true answers from the price dialog pass; like the pay button, they submit data read
        // from the last rendered state.
        return priceConfirmRelay?.filter { it }?.map { extractSubmitData(previousViewState) } ?: Observable.empty()
    }

    override fun priceChangeDeclinedIntent(): Observable<Unit> {
        // Only false answers pass, mapped to Unit.
        return priceConfirmRelay?.filter { !it }?.map { } ?: Observable.empty()
    }

    override fun bookingResetConfirmedIntent(): Observable<Unit> {
        // A false answer, from the No button, is dropped here, so declining the reset sends
        // nothing to the presenter.
        return bookingResetConfirmRelay?.filter { it }?.map {} ?: Observable.empty()
    }

    override fun paymentMethodSelectionCompleteIntent(): Observable<Unit> {
        return paymentMethodSelectionCompleteRelay ?: Observable.empty()
    }

    override fun selectedPaymentMethodChangeIntent(): Observable<PaymentMethodSelectionItemUM> {
        return selectedPaymentMethodChangeRelay ?: Observable.empty()
    }

    /**
     * These streams come from the Epoxy controller, which lives as long as this controller, so
     * they do not depend on the view relays.
     */
    override fun promoCodeApplyIntent(): Observable<Unit> {
        return epoxyController.promoCodeApplyClicks
    }

    override fun promoCodeCancelIntent(): Observable<Unit> {
        return epoxyController.promoCodeCancelClicks
    }

    override fun promoCodeDialogClosedIntent(): Observable<Unit> {
        return promoCodeDialogHideRelay ?: Observable.empty()
    }

    override fun promoCodeCheckSuccessIntent(): Observable<PromoCodeCheckResponse> {
        return promoCodeAddRelay ?: Observable.empty()
    }

    override fun milesWithdrawIntent(): Observable<Int> {
        return milesWithdrawRelay ?: Observable.empty()
    }

    override fun milesApplyIntent(): Observable<Unit> {
        return epoxyController.milesApplyClicks
    }

    override fun milesCancelIntent(): Observable<Unit> {
        return epoxyController.milesCancelClicks
    }

    override fun promoMilesConflictResolvedIntent(): Observable<PromoMilesConflictResolution> {
        return promoMilesConflictResolveRelay ?: Observable.empty()
    }

    override fun flightExpanseChangeIntent(): Observable<Direction> {
        return epoxyController.onFlightHeaderClicks
    }

    override fun googlePayObtainTokenResultIntent(): Observable<GooglePayHelper.PaymentTokenResult> {
        return googlePayHelper?.paymentToken ?: Observable.empty()
    }

    override fun dismissPaymentMethodSelection(): Observable<Unit> {
        // eventsRelay carries pairs of event code and Unit; filterEvents keeps those whose code
        // matches.
        return eventsRelay.filterEvents(EVENT_PAYMENT_METHOD_DIALOG_DISMISS)
    }

    override fun dismissPaymentConfirmation(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_PAYMENT_CONFIRMATION_DIALOG_DISMISS)
    }

    override fun confirmPaymentUseSavedUserBankCardIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_PAYMENT_CONFIRMED)
    }

    override fun cancelPaymentUseSavedUserBankCardIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_PAYMENT_CANCELLED)
    }

    override fun googlePayCodeResultUpdatedIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_GOOGLE_PAY_CODE_UPDATED)
    }

    /**
     * Reads the last rendered state. A disabled back button swallows the press outright, a
     * restricted flow asks before leaving, and otherwise the base class handles it; a null state
     * falls through to the base.
     */
    override fun handleBack(): Boolean {
        return when {
            previousViewState?.isBackButtonDisabled == true -> {
                // just consume event
                true
            }
            previousViewState?.isBackNavigationRestricted == true -> {
                showConfirmBookingFlowResetMessage()
                true
            }
            else -> super.handleBack()
        }
    }

    /**
     * Every activity result is forwarded to the helper whatever its requestCode; nothing is
     * forwarded while the helper is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        googlePayHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The returned Alert is kept so payButtonClickIntent can hide it; a second call overwrites the
     * reference without hiding the first alert.
     */
    private fun showAlert() {
        paymentErrorAlert = Alerter.create(activityUnsafe)
                .setText(UiR.string.booking_payment_failed_dialog_message)
                .setBackgroundColorRes(UiR.color.error)
                .setIcon(UiR.drawable.ic_white_exclamation_mark_in_rectangle_32dp)
                .enableSwipeToDismiss()
                .show()
    }

    /**
     * A new sheet is built on each rules-button click, and each link button closes the sheet
     * before opening its page in a web view.
     */
    @SuppressLint("InflateParams")
    private fun showBottomSheet() {
        val bottomSheetDialog = BottomSheetDialog(activityUnsafe)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        val view = activityUnsafe.layoutInflater().inflate(AppR.layout.content_booking_checkout_rules, null, false)
        view.findViewById<View>(R.id.rulesButton).setOnClickListener {
            bottomSheetDialog.dismiss()
            openWebView(activityUnsafe, "https://www.airline.example/information/transport-regulations/#rules")
        }
        view.findViewById<View>(R.id.tariffsButton).setOnClickListener {
            bottomSheetDialog.dismiss()
            openWebView(activityUnsafe, "https://airline.example/information/rates-and-conditions/")
        }
        // Width matches the parent and height wraps the content.
        bottomSheetDialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bottomSheetDialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showPromoCodeDialog() {
        // Prefills the field only when the clipboard's primary clip has the description label
        // promo_code, using the text of its first item; any other clip, or no clip, yields null.
        val clipboardManager = activityUnsafe.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val textFromClipboard = if (clipboardManager.hasPrimaryClip())
            clipboardManager.primaryClip.takeIf { clip -> clip?.description?.label == "promo_code" }
                    ?.getItemAt(0)
                    ?.text
        else
            null

        val promoCodeCheckView = PromoCodeCheckView(
                activityUnsafe,
                textFromClipboard?.toString(),
                appKodein.instance(tag = "booking_binding")
        )
        // The validator comes from the last rendered state; when the state has none, the view's
        // property is left unchanged.
        previousViewState?.promoCodeValidateFunction
                ?.let { promoCodeCheckView.promoCodeValidateFunction = it }
        val dialog = AlertDialog.Builder(activityUnsafe)
                .setTitle(UiR.string.booking_checkout_promo_code_enter_title)
                .setView(promoCodeCheckView)
                .create()
        // A valid code closes the dialog after a 600 ms delay posted on the view, then emits the
        // check response to promoCodeCheckSuccessIntent.
        promoCodeCheckView.validPromoCodeListener = { promoCodeInfo ->
            promoCodeCheckView.postDelayed({
                dialog.dismiss()
                promoCodeAddRelay?.accept(promoCodeInfo)
            }, 600)
        }
        // Both the previous code and the newly entered one go to
        // promoCodeDialogApplyRequestIntent.
        promoCodeCheckView.applyButtonClickListener = { previousPromoCode, addedPromoCode ->
            promoCodeDialogApplyButtonRelay?.accept(PromoCodeAddData(previousPromoCode, addedPromoCode))
        }
        promoCodeCheckView.cancelButtonClickListener = {
            dialog.dismiss()
            promoCodeDialogHideRelay?.accept(Unit)
        }
        // dismiss() does not fire this cancel listener, so the cancel button and a back press or
        // outside tap each emit the hide event once.
        dialog.setOnCancelListener {
            promoCodeDialogHideRelay?.accept(Unit)
        }
        dialog.show()
    }

    /**
     * Prices are cut to whole units by toInt() before the view sees them; for example, 1234.9
     * becomes 1234.
     */
    private fun showMilesInputDialog(totalPrice: Float, availablePrice: Float, profileMilesBalance: Int) {
        val view = MilesInputView(activityUnsafe)
        view.totalPriceToPay = totalPrice.toInt()
        view.availablePriceToPay = availablePrice.toInt()
        view.profileMilesBalance = profileMilesBalance

        val dialog = AlertDialog.Builder(activityUnsafe)
                .setView(view)
                .create()
        // A withdraw request emits the miles before closing; a cancel only closes and sends
        // nothing.
        view.resultListener = object : MilesInputView.ResultListener {
            override fun onMilesWithdrawRequested(miles: Int) {
                milesWithdrawRelay?.accept(miles)
                dialog.dismiss()
            }

            override fun onMilesWithdrawCancelled() {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Shown while miles are the current choice (currentSelectionIsPromoCode = false). Only the
     * positive button switches to the promo code (useMilesChosen = false); the close button and
     * cancelling the dialog both keep miles.
     */
    private fun showMilesToPromoSwitchConflictDialog() {
        activityUnsafe.showUtairDialog(
                onCancelClickAction = {
                    promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(useMilesChosen = true, currentSelectionIsPromoCode = false))
                },
                viewProvider = { dialog ->
                    BaseDialogView(activityUnsafe)
                            .withTitle(dialog.context.getString(UiR.string.booking_checkout_warning_title))
                            .withMessage(dialog.context.getString(UiR.string.booking_checkout_miles_promo_conflict))
                            .withPositiveButton(dialog.context.getString(UiR.string.booking_checkout_conflict_enter_promo_code)) {
                                promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(useMilesChosen = false, currentSelectionIsPromoCode = false))
                                dialog.dismiss()
                            }
                            .withNegativeButton(dialog.context.getString(AppR.string.action_close)) {
                                promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(useMilesChosen = true, currentSelectionIsPromoCode = false))
                                dialog.dismiss()
                            }
                }
        )
    }

    /**
     * Shown while the promo code is the current choice (currentSelectionIsPromoCode = true). Only
     * the positive button switches to miles (useMilesChosen = true); the close button and
     * cancelling both keep the promo code.
     */
    private fun showPromoToMilesSwitchConflictDialog() {
        activityUnsafe.showUtairDialog(
                onCancelClickAction = {
                    promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(useMilesChosen = false, currentSelectionIsPromoCode = true))
                },
                viewProvider = { dialog ->
                    BaseDialogView(activityUnsafe)
                            .withTitle(dialog.context.getString(UiR.string.booking_checkout_warning_title))
                            .withMessage(dialog.context.getString(UiR.string.booking_checkout_promo_miles_conflict))
                            .withPositiveButton(dialog.context.getString(UiR.string.booking_checkout_conflict_use_miles)) {
                                promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(useMilesChosen = true, currentSelectionIsPromoCode = true))
                                dialog.dismiss()
                            }
                            .withNegativeButton(dialog.context.getString(AppR.string.action_close)) {
                                promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(useMilesChosen = false, currentSelectionIsPromoCode = true))
                                dialog.dismiss()
                            }
                }
        )
    }

    /**
     * The dialog cannot be cancelled, so the user leaves it only through one of the two buttons,
     * each sending one boolean to priceConfirmRelay.
     */
    private fun showPriceChangedMessage(oldPrice: Float, newPrice: Float, currencyCode: String) {
        val view = createPriceChangedMessageView(oldPrice = oldPrice, newPrice = newPrice, currencyCode = currencyCode)
        AlertDialog.Builder(activityUnsafe)
                .setTitle(UiR.string.booking_payment_price_changed_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(UiR.string.booking_payment_price_changed_button_continue) { _, _ ->
                    priceConfirmRelay?.accept(true)
                }
                .setNegativeButton(UiR.string.booking_payment_price_changed_button_decline) { _, _ ->
                    priceConfirmRelay?.accept(false)
                }
                .show()
    }

    /**
     * Yes sends true, which bookingResetConfirmedIntent passes on; No sends false, which it drops.
     */
    private fun showConfirmBookingFlowResetMessage() {
        AlertDialog.Builder(activityUnsafe)
                .setTitle(UiR.string.booking_checkout_confirm_reset_flow_title)
                .setMessage(UiR.string.booking_checkout_confirm_reset_flow_message)
                // buttons are swapped: the positive one declines the reset
                .setPositiveButton(AppR.string.action_no) { _, _ -> bookingResetConfirmRelay?.accept(false) }
                .setNegativeButton(AppR.string.action_yes) { _, _ -> bookingResetConfirmRelay?.accept(true) }
                .show()
    }

    /**
     * Shows the changed total when there is one, else the original total; for example, totalPrice
     * 5000 and changedTotalPrice 5200 shows 5200. Its buttons send the events filtered by the
     * confirm and cancel intents for the saved bank card.
     */
    private fun showPaymentConfirmation(state: BookingCheckout.ViewState) {
        val priceDescription = priceOrFallback(
                state._priceSummary.changedTotalPrice ?: state._priceSummary.totalPrice,
                state._priceSummary.currencyCode
        )
        PaymentConfirmationBottomSheetDialog(
                context = activityUnsafe,
                selectedPaymentMethod = state.selectedPaymentMethod,
                price = priceDescription,
                onConfirmPaymentClicked = { eventsRelay.accept(EVENT_PAYMENT_CONFIRMED to Unit) },
                onCancelPaymentClicked = { eventsRelay.accept(EVENT_PAYMENT_CANCELLED to Unit) }
        )
                .show()
    }

    /**
     * Only an explicit false picks the pay label; true and null both pick the prepare-to-pay
     * label.
     */
    private fun renderPrimaryButtonText(enabled: Boolean?) {
        @StringRes val primaryButtonText = if (enabled == false)
            UiR.string.booking_checkout_pay_button
        else
            UiR.string.booking_checkout_prepare_to_pay_button
        primaryButton.setText(primaryButtonText)
    }

    /**
     * The navigation icon triggers the activity's back press, the same path the system back button
     * takes.
     */
    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = view.findViewById<TextView>(UiR.id.screenTitle)
        toolbarTitle.text = activityUnsafe.getString(UiR.string.booking_checkout_title)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
    }

    /**
     * Actions run in the order they were queued, and clearing after the loop means each one runs
     * only once.
     */
    private fun executeDeferredActions() {
        deferUntilNextRenderActions.forEach { it() }
        deferUntilNextRenderActions.clear()
    }

    /**
     * Zero or negative prices show the free label instead of a number: 0f gives the free string,
     * and 1500f gives the formatted price. Formatting here passes no currentLocale(), unlike
     * createPriceChangedMessageView.
     */
    private fun priceOrFallback(price: Float, currencyCode: String): CharSequence {
        return if (price > 0) formatPrice(price, currencyCode)
        else
            activityUnsafe.getString(UiR.string.booking_checkout_free)
    }

    /**
     * Both prices use the current locale, and the old price gets a strikethrough span over its
     * whole text, from index 0 to its length.
     */
    @SuppressLint("InflateParams")
    private fun createPriceChangedMessageView(oldPrice: Float, newPrice: Float, currencyCode: String): View {
        val view = activityUnsafe.layoutInflater.inflate(AppR.layout.view_price_change_message, null, false)
        val priceChangedPriceNew = view.findViewById<TextView>(R.id.priceChangedPriceNew)
        val priceChangedPriceOld = view.findViewById<TextView>(R.id.priceChangedPriceOld)
        priceChangedPriceNew.text = formatPrice(newPrice, currencyCode, currentLocale())
        val priceText = formatPrice(oldPrice, currencyCode, currentLocale())
        val spannableString = SpannableString(priceText)
        spannableString.setSpan(StrikethroughSpan(), 0, priceText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        priceChangedPriceOld.text = spannableString
        return view
    }

    /**
     * Exposes the top progress bar to ProgressViewHolder under the BookingSummary tag.
     */
    override val progressTag: ProgressTag
        get() = ProgressTag.BookingSummary

    override val progressView: ProgressBarView
        get() = topProgressView

    /**
     * The codes must stay distinct, since filterEvents tells events apart only by this number.
     */
    companion object {
        // event codes that transfer between view and presenter via eventsRelay
        private const val EVENT_PAYMENT_METHOD_DIALOG_DISMISS = 0
        private const val EVENT_PAYMENT_CONFIRMATION_DIALOG_DISMISS = 1
        private const val EVENT_PAYMENT_CONFIRMED = 2
        private const val EVENT_PAYMENT_CANCELLED = 3
        private const val EVENT_GOOGLE_PAY_CODE_UPDATED = 4
    }
}
