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

  /**
   * promoCode and promoType default to null, so callers without a promo may omit them. Amount is
   * passed as text; milesUse may be null.
   */
  fun logPaymentStart(
    paymentType: String,
    more: Boolean,
    promoCode: String? = null,
    promoType: String? = null,
    currency: String,
    amount: String,
    milesUse: Int?,
    milesPrice: Float
  )

  fun logCheckoutPromoCodeError()
  fun logCheckoutPromoCodeOptionClick()
  fun logCheckoutPromoCodeDialogShown()
  fun logCheckoutPromoCodeDialogClosed()
  fun logCheckoutPromoCodeApply(promoCode: String, bookingId: String)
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
   * Takes the booking id and the promo code that failed after a price change.
   */
  fun logCheckoutPromoCodeApplyAfterPriceChangeFailEvent(bookId: String, promoCode: String)

}
