/*
 * Builds the Conductor controller that lists services for an order, using the back-warning title
 * and message passed in.
 */
package ru.ralvodex.utair.ui.checkin.result

import com.bluelinelabs.conductor.Controller

interface OrderServicesScreenFactory {
    fun createCheckinServiceListController(
            orderId: String,
            restrictBackButtonTitle: String,
            restrictBackButtonMessage: String
    ): Controller
}
