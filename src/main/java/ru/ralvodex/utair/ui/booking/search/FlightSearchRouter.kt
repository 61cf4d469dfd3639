/*
 * Switches screens through a Conductor router. Success replaces the top controller with the flight
 * list. Going back to the params ends the hosting activity.
 */
package ru.ralvodex.utair.ui.booking.search

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import ru.ralvodex.utair.ui.booking.flight_list.FlightListController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class FlightSearchRouter(private val conductorRouter: Router) :
    AppBaseRouter(conductorRouter.activity!!), FlightSearchMvp.Router {

    override fun openFlightListScreen() {
        conductorRouter.replaceTopController(
            RouterTransaction.with(FlightListController.create(true))
        )
    }

    override fun openSearchParamsScreen() {
        conductorRouter.activity?.finish()
    }
}
