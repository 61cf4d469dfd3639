/*
 * For each Throwable, logs a checkout promo code error analytics event without inspecting or
 * rethrowing it.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Consumer

internal class PromoCodeErrorConsumer(
    private val presenter: OrderServicesCheckoutPresenter
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        presenter.analyticsAdapter.logCheckoutPromoCodeError()
    }
}
