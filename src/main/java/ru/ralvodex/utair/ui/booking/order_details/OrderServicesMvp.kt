/*
 * Declares the order services screen contract: a router that closes it and a view showing a list
 * of order tariff services.
 */
package ru.ralvodex.utair.ui.booking.order_details

import ru.ralvodex.utair.domain.models.orders.OrderTariffService
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface OrderServicesMvp {
  interface Router : BaseRouter {
    fun closeTariffServicesView()
  }

  interface View : MvpLceView<List<OrderTariffService>>
}
