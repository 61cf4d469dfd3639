/*
 * Acts as an RxJava filter that returns the Boolean unchanged, so only true values pass.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Predicate

internal object OrderServicesCheckoutControllerBookingResetConfirmedIntent1 : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean {
        return it
    }
}
