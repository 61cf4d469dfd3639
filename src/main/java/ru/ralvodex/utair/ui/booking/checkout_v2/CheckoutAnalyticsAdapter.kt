package ru.ralvodex.utair.ui.booking.checkout_v2

/**
 * Logging hooks for checkout taps, promo codes, miles and payment outcome.
 */
interface CheckoutAnalyticsAdapter {
  fun logTapOnBankCardPaymentMethod(withScreenShot: Boolean, autoObserve: Boolean)
  fun logTapOnGooglePayPaymentMethod(withScreenShot: Boolean, autoObserve: Boolean)
  fun logTapOnSavedCardPaymentMethod(withScreenShot: Boolean, autoObserve: Boolean)

  fun logTapOnCompletePaymentMethodSelection(withScreenShot: Boolean, autoObserve: Boolean)
  fun logTapPayUseSaveCardConfirm(withScreenShot: Boolean, autoObserve: Boolean)
  fun logTapPayUseSaveCardCancel(withScreenShot: Boolean, autoObserve: Boolean)

  fun logCheckoutPayButtonClick(authorizedUser: Boolean, savedCard: Boolean)

  /**
   * Only payMethod, savedCard and ticketPrice are always known; the order ids, promo code, status
   * card number and miles may be null.
   */
  fun logPaymentStart(
    payMethod: String,
    savedCard: Boolean,
    orderId: String?,
    authOrderId: String?,
    promocode: String?,
    clientCard: String?,
    miles: Int?,
    ticketPrice: Float
  )

  fun logCheckoutPromoCodeError()
  fun logCheckoutPromoCodeOptionClick()
  fun logCheckoutPromoCodeDialogShown()
  fun logCheckoutPromoCodeDialogClosed()
  fun logCheckoutPromoCodeApply(currentPromoCode: String, appliedPromoCode: String?)
  fun logCheckoutPromoCodeCanceled()
  fun logCheckoutPromoCodeApplied()

  fun logMilesDismissAppliedMiles()
  fun logMilesPromoConflictDetected()
  fun logMilesInputDialogShowEvent()
  fun logMilesInputDialogApplyButtonClick()
  fun logMilesInputDialogCancelButtonClick()
  fun logMilesApplySuccess()
  fun logMilesInputDialogValidationError()
  fun logMilesPromoConflictResolved(milesPromo: Boolean)
  fun logCheckoutPaymentSuccessEvent()
  fun logCheckoutPaymentFailEvent()
  fun logCheckoutPaymentPriceChangeEvent()
  /**
   * Takes the order id, if any, and the promo code that failed after a price change.
   */
  fun logCheckoutPromoCodeApplyAfterPriceChangeFailEvent(orderId: String?, promoCode: String)

}
