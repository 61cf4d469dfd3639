/*
 * For each response it receives, logs a checkout promo-code-applied analytics event through the
 * presenter's analytics adapter, ignoring the response contents.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Consumer
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

internal class PromoCodeAppliedConsumer(
    private val presenter: OrderServicesCheckoutPresenter
) : Consumer<PromoCodeCheckResponse> {

    override fun accept(response: PromoCodeCheckResponse) {
        presenter.analyticsAdapter.logCheckoutPromoCodeApplied()
    }
}
