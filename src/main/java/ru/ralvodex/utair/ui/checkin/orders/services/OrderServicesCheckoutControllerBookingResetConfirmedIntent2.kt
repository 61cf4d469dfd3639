/*
 * Maps any Boolean to Unit and drops the value, so only the fact of the event passes on.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object OrderServicesCheckoutControllerBookingResetConfirmedIntent2 : Function<Boolean, Unit> {
    override fun apply(it: Boolean) {}
}
