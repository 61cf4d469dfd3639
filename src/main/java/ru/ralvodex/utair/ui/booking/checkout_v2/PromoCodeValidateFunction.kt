/*
 * A one-argument function object that checks a promo code against the price fixed at construction
 * through the presenter's checkoutOperationsAdapter. It logs an applied event on success and an
 * error event on failure, without changing the result.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Single
import kotlin.jvm.internal.Lambda
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

/**
 * Вызов promo апи для проверки промо-кода.
 */
internal class PromoCodeValidateFunction(
  private val presenter: BookingCheckoutPresenter,
  private val price: Float
) : Function1<String, Single<PromoCodeCheckResponse>>, Lambda<Single<PromoCodeCheckResponse>>(1) {
  override fun invoke(code: String): Single<PromoCodeCheckResponse> {
    return with(presenter) {
      checkoutOperationsAdapter.checkPromoCode(code, price)
        .doOnSuccess { analyticsAdapter.logCheckoutPromoCodeApplied() }
        .doOnError { analyticsAdapter.logCheckoutPromoCodeError() }
    }
  }
}
