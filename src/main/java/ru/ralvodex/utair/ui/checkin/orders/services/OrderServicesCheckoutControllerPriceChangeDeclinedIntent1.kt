/*
 * Acts as an RxJava filter that inverts the Boolean, so only false values pass.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Predicate

internal object OrderServicesCheckoutControllerPriceChangeDeclinedIntent1 : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean {
        return !it
    }
}
