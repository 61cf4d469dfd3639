/*
 * Handles a promo code check response for an open dialog by scheduling work on the given view's
 * message queue 600 ms later.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import android.support.v7.app.AlertDialog

import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.view.PromoCodeCheckView

internal class OrderServicesCheckoutControllerShowPromoCodeDialog1(private val controller: OrderServicesCheckoutController,
                                                          private val view: PromoCodeCheckView,
                                                          private val dialog: AlertDialog)
    : Function1<PromoCodeCheckResponse, Unit> {
    override fun invoke(it: PromoCodeCheckResponse) {
        // dismiss the dialog and pass the result on after a short delay
        view.postDelayed({
            dialog.dismiss()
            // The dialog is dismissed before the relay call, so it closes even when the relay is
            // null and the response is dropped.
            controller.promoCodeAddRelay?.accept(it)
        }, 600L)
    }
}
