/*
 * Defines the MVI contract for paying for order services. The View exposes each user action as an
 * RxJava Observable, receives one immutable ViewState to render, and the Router turns payment and
 * navigation requests into deferred actions. State changes are made by copying ViewState, and
 * clearTransientState drops the one-shot dialog, progress and error flags so they are not shown
 * again on the next render. Promo code and miles each have their own dialog and enable flag, and
 * two separate flags cover switching from one to the other.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import io.reactivex.Single
import kotlin.Unit
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderDescriptor
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BonusesVisibilityState
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutMilesInfo
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface OrderServicesCheckout {
    /**
     * A full snapshot of the screen. orderPrice and promoOrderPrice are nullable, while
     * servicesPrice and promoTicketDiscountRub are plain Floats. promoCodeValidateFunction is a
     * function stored in state: given a code string, it returns a Single with the check result.
     */
    data class ViewState(
        val summary: OrderSummary,

        val selectedPaymentMethod: PaymentMethodSelectionItemUM,
        val availablePaymentMethods: List<PaymentMethodSelectionItemUM>,

        val orderDescriptor: OrderDescriptor?,
        val preauthorizedOrderDescriptor: PreauthorizedOrderDescriptor?,

        val orderPrice: Float?,
        val servicesPrice: Float,
        val promoOrderPrice: Float?,
        val promoTicketDiscountRub: Float,

        val showProgressBar: Boolean,

        val showPriceChangeConfirmDialog: Boolean,
        val showGooglePayError: Boolean,


        val isBackButtonDisabled: Boolean,
        val isBackNavigationRestricted: Boolean,

        val contentLoadingError: ErrorViewDesc?,
        val orderRequestError: ErrorViewDesc?,

        // Promo Code
        val showPromoCodeDialog: Boolean,
        val promoCodeInfo: PromoCodeInfo?,
        val isPromoCodeEnabled: Boolean,
        val promoCodeValidateFunction: ((String) -> Single<PromoCodeCheckResponse>)?,

        // Miles
        val showMilesWithdrawDialog: Boolean,
        val milesApplyInfo: CheckoutMilesInfo?,
        val isMilesEnabled: Boolean,

        // Promo code and miles conflict handling
        val showMilesToPromoSwitchConflict: Boolean,
        val showPromoToMilesSwitchConflict: Boolean,

        val bonusesVisibilityState: BonusesVisibilityState,

        val showPaymentMethodSelection: Boolean,
        val showPaymentConfirmation: Boolean,

        val needRefreshGooglePayCodeResult: Boolean,

        val isGuest: Boolean,
        val hasUserSavedBankCard: Boolean
    ) {
        // Returns a copy with every popup, progress and conflict flag off and contentLoadingError
        // null. It keeps orderRequestError, both back-navigation flags,
        // needRefreshGooglePayCodeResult and all order, price, promo and miles data. For example,
        // a state with showPromoCodeDialog = true and orderRequestError set comes back with the
        // dialog hidden and the error still present.
        fun clearTransientState() =
                copy(
                        showProgressBar = false,
                        showPriceChangeConfirmDialog = false,
                        showGooglePayError = false,
                        contentLoadingError = null,
                        showPromoCodeDialog = false,
                        showMilesWithdrawDialog = false,
                        showMilesToPromoSwitchConflict = false,
                        showPromoToMilesSwitchConflict = false,
                        showPaymentMethodSelection = false,
                        showPaymentConfirmation = false
                )
    }

    /**
     * Each method returns a stream that the consumer subscribes to. Intents with Unit carry no
     * data, and the rest carry the value the action needs.
     */
    interface View : UtairMviView<ViewState> {
        fun payButtonClickIntent(): Observable<SubmitData>
        fun milesWithdrawDialogShowIntent(): Observable<Unit>
        /**
         * Unlike the other miles intents, this one carries an Int with the withdrawal.
         */
        fun milesWithdrawIntent(): Observable<Int>
        fun milesWithdrawCancelIntent(): Observable<Unit>
        fun flightHeaderSelectionsIntent(): Observable<Int>

        fun bookingResetConfirmedIntent(): Observable<Unit>
        /**
         * Carries SubmitData, the same payload as payButtonClickIntent. A confirmed price change
         * therefore arrives with everything needed to submit, while the declined intent carries
         * nothing.
         */
        fun priceChangeConfirmedIntent(): Observable<SubmitData>
        fun priceChangeDeclinedIntent(): Observable<Unit>

        fun selectedPaymentMethodChangeIntent(): Observable<PaymentMethodSelectionItemUM>
        fun paymentMethodSelectionCompleteIntent(): Observable<Unit>
        /**
         * This and the next method have no Intent suffix, but they are action streams like the
         * others.
         */
        fun dismissPaymentMethodSelection(): Observable<Unit>
        fun dismissPaymentConfirmation(): Observable<Unit>
        /**
         * The confirm and cancel intents for paying with a saved card belong with
         * hasUserSavedBankCard and showPaymentConfirmation in ViewState.
         */
        fun confirmPaymentUseSavedUserBankCardIntent(): Observable<Unit>
        fun cancelPaymentUseSavedUserBankCardIntent(): Observable<Unit>

        fun promoCodeDialogShowRequestIntent(): Observable<Unit>
        fun promoCodeDialogApplyRequestIntent(): Observable<PromoCodeAddData>
        fun promoCodeDialogClosedIntent(): Observable<Unit>
        fun promoCodeRemoveIntent(): Observable<Unit>
        /**
         * Emits the response produced by a validation such as promoCodeValidateFunction in
         * ViewState, and carries the result rather than the entered code.
         */
        fun promoCodeCheckSuccessIntent(): Observable<PromoCodeCheckResponse>
        /**
         * A single stream carries the user's choice for both showMilesToPromoSwitchConflict and
         * showPromoToMilesSwitchConflict.
         */
        fun promoMilesConflictResolvedIntent(): Observable<PromoMilesConflictResolution>
        fun googlePayCodeResultUpdatedIntent(): Observable<Unit>
        /**
         * Carries the PaymentTokenResult from GooglePayHelper, while
         * googlePayCodeResultUpdatedIntent only signals that the result changed.
         */
        fun googlePayObtainTokenResultIntent(): Observable<GooglePayHelper.PaymentTokenResult>
    }

    interface Router {
        /**
         * Every Router method returns an action instead of navigating directly; nothing happens
         * until the caller invokes the returned function.
         */
        fun openBankCardPaymentProcessScreen(orderDescriptor: OrderDescriptor,
                                             rootOrderId: String?,
                                             priceInfo: OrderPrices,
                                             promoCode: String?,
                                             statusCardNumber: String?): () -> Unit

        /**
         * The parameter order differs from openBankCardPaymentProcessScreen: promoCode comes
         * before priceInfo here. Positional calls must follow this order, and cardId is the extra,
         * non-null final argument.
         */
        fun openSavedBankCardPaymentProcessScreen(orderDescriptor: OrderDescriptor,
                                                  rootOrderId: String?,
                                                  promoCode: String?,
                                                  priceInfo: OrderPrices,
                                                  statusCardNumber: String?,
                                                  cardId: String): () -> Unit

        fun routeToMainScreen(): () -> Unit
        fun routeToFlightSearchScreen(): () -> Unit
        /**
         * Takes only an amount and currency code, with no order descriptor. A token from this step
         * is what openGooglePayPaymentProcessScreen expects as paymentToken.
         */
        fun openGooglePayScreen(orderPrice: Float, currencyCode: String): () -> Unit
        /**
         * Unlike the card routes, this one also takes the Google Pay payment token.
         */
        fun openGooglePayPaymentProcessScreen(orderDescriptor: OrderDescriptor,
                                              rootOrderId: String?,
                                              priceInfo: OrderPrices,
                                              promoCode: String?,
                                              statusCardNumber: String?,
                                              paymentToken: String): () -> Unit
    }
}
