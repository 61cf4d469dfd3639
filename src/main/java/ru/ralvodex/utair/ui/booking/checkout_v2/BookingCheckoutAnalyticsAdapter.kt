/*
 * Turns checkout screen actions into AnalyticsEvent objects and sends each one through
 * analyticsService.logEvent, one event per call. Most methods send a fixed event name, either with
 * no payload or with Boolean flags turned into strings. The payment success event instead reads
 * the current BookingData from dataCache and builds fare, route and insurance parameters from it.
 * Event names that contain "{FLOW_NAME}" are passed through bindFlowName with "booking" before
 * sending. The methods don't depend on each other, and the only state they share is the injected
 * cache.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.bindFlowName
import ru.ralvodex.utair.domain.interactors.services.isInsuranceAdded
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

/**
 * Booking-flow CheckoutAnalyticsAdapter; dataCache is read only by logCheckoutPaymentSuccessEvent,
 * so no other event depends on what is cached.
 */
class BookingCheckoutAnalyticsAdapter(
    private val analyticsService: AnalyticsService,
    private val dataCache: RxDataCache<BookingData>
) : CheckoutAnalyticsAdapter {

    override fun logCheckoutPaymentFailEvent() =
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_payment_failed".bindFlowName("booking"))
        )

    override fun logCheckoutPaymentPriceChangeEvent() =
        analyticsService.logEvent(
            AnalyticsEvent("booking_price_change")
        )

    /**
     * Uses whatever BookingData the cache holds at call time, so the selected offers must already
     * be stored there when payment succeeds.
     */
    override fun logCheckoutPaymentSuccessEvent() {
        val bookingData = dataCache.get()
        // Every value is a string, and a missing offer, tariff, fare or segment gives an empty
        // string rather than dropping the key; only the first fare of each tariff is used.
        // Example: no return offer gives ticket_rule "OW", otherwise "RT". Departure city "Moscow"
        // and arrival city "Sochi" give cities_names "Moscow-Sochi", while no forward offer gives
        // just "-".
        val payload = mapOf(
            "fare_to_name" to bookingData.selectedForwardOffer?.tariff?.fares?.firstOrNull()?.marketingFareCode2.orEmpty(),
            "fare_back_name" to bookingData.selectedReturnOffer?.tariff?.fares?.firstOrNull()?.marketingFareCode2.orEmpty(),
            "ticket_rule" to if (bookingData.selectedReturnOffer == null) "OW" else "RT",
            "insurance_included" to isInsuranceAdded(
                bookingData.servicesSelectionState,
                bookingData.servicesSelectionState.services?.insurance
            ).toString(),
            "cities_names" to bookingData.selectedForwardOffer?.flight?.firstSegment?.departureCityName.orEmpty() +
                    "-" +
                    bookingData.selectedForwardOffer?.flight?.lastSegment?.arrivalCityName.orEmpty()
        )
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_payment_success".bindFlowName("booking"), payload)
        )
    }

    /**
     * A null orderId is sent as the literal text "null", so the order_id key is always present in
     * this event.
     */
    override fun logCheckoutPromoCodeApplyAfterPriceChangeFailEvent(orderId: String?, promoCode: String) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "booking_checkout_promo_check_after_price_change_failed",
                mapOf(
                    "order_id" to (orderId ?: "null"),
                    "promo_code" to promoCode
                )
            )
        )

    override fun logCheckoutPromoCodeOptionClick() =
        analyticsService.logEvent(
            AnalyticsEvent("promocode_to_apply")
        )

    override fun logCheckoutPromoCodeDialogShown() =
        analyticsService.logEvent(
            AnalyticsEvent("promocode_popup")
        )

    override fun logCheckoutPromoCodeDialogClosed() =
        analyticsService.logEvent(
            AnalyticsEvent("promocode_popup_closed")
        )

    /**
     * auto_pasted is "true" only when the pasted code is non-blank and equal to the code being
     * applied. Pasted "SALE10" with current "SALE10" gives "true"; pasted null, or pasted "SALE10"
     * with current "SALE1", gives "false".
     */
    override fun logCheckoutPromoCodeApply(currentPromoCode: String, pastedPromoCode: String?) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "promocode_apply_tap",
                mapOf(
                    "auto_pasted" to (pastedPromoCode.isNullOrBlank().not() && pastedPromoCode == currentPromoCode).toString()
                )
            )
        )

    override fun logCheckoutPromoCodeApplied() =
        analyticsService.logEvent(
            AnalyticsEvent("promocode_applied")
        )

    override fun logCheckoutPromoCodeCanceled() =
        analyticsService.logEvent(
            AnalyticsEvent("promocode_canceled")
        )

    override fun logCheckoutPromoCodeError() =
        analyticsService.logEvent(
            AnalyticsEvent("promocode_error")
        )

    /**
     * The camelCase keys authorizedUser and savedCard are the same pair used by the payment-method
     * events below, so their values can be compared across events.
     */
    override fun logCheckoutPayButtonClick(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "{FLOW_NAME}_summary_pay_tap".bindFlowName("booking"), mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    override fun logMilesInputDialogShowEvent() =
        analyticsService.logEvent(
            AnalyticsEvent("screen_miles_payment_dialog")
        )


    override fun logMilesInputDialogApplyButtonClick() =
        analyticsService.logEvent(
            AnalyticsEvent("miles_apply_tap")
        )

    override fun logMilesInputDialogCancelButtonClick() =
        analyticsService.logEvent(
            AnalyticsEvent("miles_scr_closed")
        )

    override fun logMilesApplySuccess() =
        analyticsService.logEvent(
            AnalyticsEvent("miles_applied")
        )

    override fun logMilesDismissAppliedMiles() =
        analyticsService.logEvent(
            AnalyticsEvent("miles_cancelled")
        )

    override fun logMilesInputDialogValidationError() =
        analyticsService.logEvent(
            AnalyticsEvent("miles_invalid_input")
        )

    override fun logMilesPromoConflictDetected() =
        analyticsService.logEvent(
            AnalyticsEvent("choose_discount_type_popup")
        )

    override fun logMilesPromoConflictResolved(isDiscountChanged: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "choose_discount_type_popup_closed", mapOf(
                    "discount_type_changed" to isDiscountChanged.toString()
                )
            )
        )

    /**
     * The payment-method selection and saved-card confirm/cancel events all differ only in event
     * name and share this two-flag payload.
     */
    override fun logTapOnGooglePayPaymentMethod(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "payment_method_gp_selected", mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    override fun logTapOnSavedCardPaymentMethod(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "payment_method_sc_selected", mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    override fun logTapOnBankCardPaymentMethod(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "payment_method_bc_selected", mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    override fun logTapOnCompletePaymentMethodSelection(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "payment_method_selection_completed", mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    override fun logTapPayUseSaveCardConfirm(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "payment_method_sc_confirm", mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    override fun logTapPayUseSaveCardCancel(isAuthorizedUser: Boolean, isSavedBankCard: Boolean) =
        analyticsService.logEvent(
            AnalyticsEvent(
                "payment_method_sc_cancel", mapOf(
                    "authorizedUser" to isAuthorizedUser.toString(),
                    "savedCard" to isSavedBankCard.toString()
                )
            )
        )

    /**
     * payMethod, savedCard and ticketPrice are always sent, while each nullable argument adds its
     * key only when non-null. Here a missing key means null, unlike order_id in the promo-code
     * failure event.
     */
    override fun logPaymentStart(
        payMethod: String,
        isSavedBankCard: Boolean,
        orderId: String?,
        authOrderId: String?,
        promocode: String?,
        clientCard: String?,
        appliedMiles: Int?,
        ticketPrice: Float
    ) {
        // A mutable map is needed because the optional keys are added after construction;
        // ticketPrice 1500.0f is sent as "1500.0".
        val params = mutableMapOf<String, String>("payMethod" to payMethod,
            "savedCard" to isSavedBankCard.toString(),
            "ticketPrice" to ticketPrice.toString())

        orderId?.let {
            params.put("orderId", it)
        }

        authOrderId?.let {
            params.put("authOrderId", it)
        }

        promocode?.let {
            params.put("promocode", it)
        }

        clientCard?.let {
            params.put("clientCard", it)
        }

        // Miles are sent under the shorter key "miles"; for example, 300 becomes "300".
        appliedMiles?.let {
            params.put("miles", it.toString())
        }

        analyticsService.logEvent(
            AnalyticsEvent(
                "{FLOW_NAME}_payment_start".bindFlowName("booking"), params
            )
        )
    }
}
