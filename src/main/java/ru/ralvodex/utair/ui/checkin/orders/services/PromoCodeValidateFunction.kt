/*
 * Checks a promo code against the price fixed at construction, using the presenter's checkout
 * adapter. It logs analytics on success or failure without changing the Single's outcome.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Single
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

private class PromoCodeValidateFunction(
    private val presenter: OrderServicesCheckoutPresenter,
    private val price: Float
) : (String) -> Single<PromoCodeCheckResponse> {

    override fun invoke(code: String): Single<PromoCodeCheckResponse> =
        presenter.checkoutOperationsAdapter
            .checkPromoCode(code, price)
            .doOnSuccess(PromoCodeAppliedConsumer(presenter))
            .doOnError(PromoCodeErrorConsumer(presenter))
}
