/*
 * Contract for flight search: the view shows Unit content, and the router offers two navigation
 * targets.
 */
package ru.ralvodex.utair.ui.booking.search

import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface FlightSearchMvp {

    interface View : MvpLceView<Unit>

    interface Router : BaseRouter {
        fun openSearchParamsScreen()
        fun openFlightListScreen()
    }

}
