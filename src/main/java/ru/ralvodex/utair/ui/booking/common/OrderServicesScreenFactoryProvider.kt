/*
 * Supplies an OrderServicesScreenFactory whose single method opens the check-in services list by
 * delegating to BookingServicesController.createForCheckin. The order id, restrictBackButtonTitle
 * and restrictBackButtonMessage pass through unchanged. Each call returns a new anonymous
 * implementation, and the container is not used.
 */
package ru.ralvodex.utair.ui.booking.common

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.booking.services.BookingServicesController
import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory

internal object OrderServicesScreenFactoryProvider : (NoArgBindingKodein) -> OrderServicesScreenFactory {

    override fun invoke(kodein: NoArgBindingKodein): OrderServicesScreenFactory {
        return object : OrderServicesScreenFactory {
            override fun createCheckinServiceListController(orderId: String, restrictBackButtonTitle: String, restrictBackButtonMessage: String): Controller {
                return BookingServicesController.createForCheckin(orderId, restrictBackButtonTitle, restrictBackButtonMessage)
            }
        }
    }
}
