/*
 * Closes the tariff services view by popping the Conductor back stack to its root; construction
 * needs an attached activity.
 */
package ru.ralvodex.utair.ui.booking.order_details

import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class OrderDetailsTariffServicesRouter(private val conductorRouter: Router) : AppBaseRouter(conductorRouter.activity!!),
  OrderServicesMvp.Router {
  override fun closeTariffServicesView() {
    conductorRouter.popToRoot()
  }
}
