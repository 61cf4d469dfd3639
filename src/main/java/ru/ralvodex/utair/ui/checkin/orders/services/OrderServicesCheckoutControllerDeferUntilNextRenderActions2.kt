/*
 * Returns a new, empty list of no-argument actions on every call, so callers never share one.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal object OrderServicesCheckoutControllerDeferUntilNextRenderActions2 : () -> ArrayList<() -> Unit> {
    override fun invoke(): ArrayList<() -> Unit> {
        return ArrayList()
    }
}
