/*
 * Supplies the four tabs of the main screen pager, each in its own child router with a new
 * controller as its root. Titles are read from string resources once, at construction. Positions
 * map to controllers in the same fixed order as the titles.
 */
package ru.ralvodex.utair.ui.main.main_pages

import android.content.Context
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.orders.OrderListController
import ru.ralvodex.utair.ui.booking.search_params.FlightSearchParamsController
import ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassListController
import ru.ralvodex.utair.ui.checkin.search_params.BookingSearchParamsController

class MainPagesAdapter(host: Controller, context: Context) : RouterPagerAdapter(host) {
  private val titles: List<String> = listOf(
    R.string.main_tab_orders,
    R.string.main_tab_boarding_passes,
    R.string.main_tab_register,
    R.string.main_tab_buy_ticket
  ).map { context.getString(it) }

  init {
    // Keeps no saved state for pages whose routers are destroyed.
    setMaxPagesToStateSave(0)
  }

  override fun configureRouter(router: Router, position: Int) {
    // Only an empty router gets a root, so a router that already holds a stack keeps it.
    if (!router.hasRootController()) {
      // here we set the root controller for every page
      router.setRoot(RouterTransaction.with(getPage(position)))
    }
  }

  /**
   * Any position outside 0 to 3 throws, so getCount must not exceed four.
   */
  private fun getPage(position: Int): Controller = when (position) {
    0 -> OrderListController()
    1 -> BoardingPassListController()
    2 -> BookingSearchParamsController()
    3 -> FlightSearchParamsController()
    else -> throw RuntimeException("No such position in main screen ViewPager: $position!")
  }

  override fun getPageTitle(position: Int): CharSequence {
    return titles[position]
  }

  /**
   * Must match both the title list size and the cases in getPage.
   */
  override fun getCount(): Int = 4

}
