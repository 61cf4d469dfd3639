/*
 * Turns checkout steps of the order-services payment flow into analytics events sent through the
 * injected AnalyticsService. Event names that hold the {FLOW_NAME} placeholder are resolved by the
 * private bindFlowName extension from the AppFlowType given at construction, so one adapter
 * instance reports every such event under one flow prefix. Tap events carry authorizedUser and
 * savedCard as "true" or "false" strings. The payment start event builds its parameter map from
 * only the values that are present. The calls share no mutable state beyond the two constructor
 * values, so they may come in any order.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class OrderServicesCheckoutAnalyticsAdapter(
    private val analyticsService: AnalyticsService,
    private val appFlowType: AppFlowType
) : CheckoutAnalyticsAdapter {
    /**
     * The name is resolved at each call. With appFlowType CheckIn, "{FLOW_NAME}_payment_failed"
     * becomes "checkin_payment_failed". It is passed as a plain name with no parameter map.
     */
    override fun logCheckoutPaymentFailEvent() {
        analyticsService.logEvent("{FLOW_NAME}_payment_failed".bindFlowName(appFlowType))
    }

    override fun logCheckoutPaymentPriceChangeEvent() {
        // The "services" part stays fixed across flows. With Order this logs
        // "order_services_price_change".
        analyticsService.logEvent("{FLOW_NAME}_services_price_change".bindFlowName(appFlowType))
    }

    override fun logCheckoutPaymentSuccessEvent() {
        analyticsService.logEvent("{FLOW_NAME}_payment_success".bindFlowName(appFlowType))
    }

    /**
     * This is the only tap event whose name takes the flow prefix. Both flags are sent as
     * Boolean.toString() values, e.g. authorizedUser=true and savedCard=false give "true" and
     * "false".
     */
    override fun logCheckoutPayButtonClick(authorizedUser: Boolean, savedCard: Boolean) {
        analyticsService.logEvent(AnalyticsEvent(
            "{FLOW_NAME}_summary_pay_tap".bindFlowName(appFlowType),
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logTapOnGooglePayPaymentMethod(authorizedUser: Boolean, savedCard: Boolean) {
        // The payment-method events below use fixed names without {FLOW_NAME}. They are logged
        // under the same name whatever appFlowType is.
        analyticsService.logEvent(AnalyticsEvent(
            "payment_method_gp_selected",
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logTapOnCompletePaymentMethodSelection(authorizedUser: Boolean, savedCard: Boolean) {
        analyticsService.logEvent(AnalyticsEvent(
            "payment_method_selection_completed",
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logTapOnSavedCardPaymentMethod(authorizedUser: Boolean, savedCard: Boolean) {
        analyticsService.logEvent(AnalyticsEvent(
            "payment_method_sc_selected",
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logTapOnBankCardPaymentMethod(authorizedUser: Boolean, savedCard: Boolean) {
        analyticsService.logEvent(AnalyticsEvent(
            "payment_method_bc_selected",
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logTapPayUseSaveCardConfirm(authorizedUser: Boolean, savedCard: Boolean) {
        analyticsService.logEvent(AnalyticsEvent(
            "payment_method_sc_confirm",
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logTapPayUseSaveCardCancel(authorizedUser: Boolean, savedCard: Boolean) {
        analyticsService.logEvent(AnalyticsEvent(
            "payment_method_sc_cancel",
            mapOf(
                "authorizedUser" to authorizedUser.toString(),
                "savedCard" to savedCard.toString()
            )
        ))
    }

    override fun logPaymentStart(
        payMethod: String,
        savedCard: Boolean,
        orderId: String?,
        authOrderId: String?,
        promocode: String?,
        clientCard: String?,
        miles: Int?,
        ticketPrice: Float
    ) {
        // The map is mutable so optional keys can be added below. ticketPrice goes through
        // Float.toString, so 1500f is sent as "1500.0".
        val params = mutableMapOf(
            "payMethod" to payMethod,
            "savedCard" to savedCard.toString(),
            "ticketPrice" to ticketPrice.toString()
        )
        // Null optionals are left out of the map rather than sent as a "null" string. For example,
        // orderId "A1" with every other optional null gives only payMethod, savedCard, ticketPrice
        // and orderId.
        orderId?.let { params["orderId"] = it }
        authOrderId?.let { params["authOrderId"] = it }
        promocode?.let { params["promocode"] = it }
        clientCard?.let { params["clientCard"] = it }
        // miles is the only optional value that needs converting. 3000 becomes "3000".
        miles?.let { params["miles"] = it.toString() }

        // The event is built after all optional keys are added, so it carries the complete map.
        analyticsService.logEvent(AnalyticsEvent(
            "{FLOW_NAME}_payment_start".bindFlowName(appFlowType),
            params
        ))
    }

    override fun logCheckoutPromoCodeOptionClick() {
    }

    override fun logCheckoutPromoCodeDialogShown() {
    }

    override fun logCheckoutPromoCodeError() {
    }

    override fun logCheckoutPromoCodeCanceled() {
    }

    override fun logCheckoutPromoCodeApplied() {
    }

    override fun logCheckoutPromoCodeApply(currentPromoCode: String, appliedPromoCode: String?) {
    }

    override fun logCheckoutPromoCodeApplyAfterPriceChangeFailEvent(
        previousPromoCode: String?,
        promoCode: String
    ) {
    }

    override fun logCheckoutPromoCodeDialogClosed() {
    }

    override fun logMilesDismissAppliedMiles() {
    }

    override fun logMilesApplySuccess() {
    }

    override fun logMilesInputDialogApplyButtonClick() {
    }

    override fun logMilesInputDialogCancelButtonClick() {
    }

    override fun logMilesInputDialogShowEvent() {
    }

    override fun logMilesPromoConflictDetected() {
    }

    override fun logMilesPromoConflictResolved(resolved: Boolean) {
    }

    override fun logMilesInputDialogValidationError() {
    }
}

/**
 * Replaces every "{FLOW_NAME}" occurrence with the flow's text. A string without the placeholder
 * comes back unchanged.
 */
private fun String.bindFlowName(type: AppFlowType): String {
    // The when is an expression argument, so it must cover every AppFlowType. Adding a value to
    // that type will not compile until a branch is added here.
    return replace("{FLOW_NAME}", when (type) {
        AppFlowType.CheckIn -> "checkin"
        AppFlowType.Order -> "order"
        AppFlowType.BoardingPass -> "boarding"
        // Booking is routed through throwInDebug with an UnsupportedOperationException and the
        // fallback text "booking". Whatever text it returns is what replaces the placeholder.
        AppFlowType.Booking -> throwInDebug(
            UnsupportedOperationException("incorrect flow type in order services checkout analytics adapter"),
            "booking"
        )
        AppFlowType.Push -> "push"
    })
}
