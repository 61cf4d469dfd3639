/*
 * Routes the flight list screen to tariff selection, to standby tariff info, or back to the root,
 * all through the Conductor `Router` it wraps.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.ui.booking.tariff.TariffSelectController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.pushControllerHorizontal

class FlightListRouter(private val conductorRouter: Router)
    : AppBaseRouter(conductorRouter.activity!!), FlightListMvp.Router {

    override fun openTariffSelectScreen(
        isForwardDirection: Boolean,
        isOneWay: Boolean,
        flightId: String
    ) {
        conductorRouter.pushControllerHorizontal(TariffSelectController.create(isForwardDirection, isOneWay, flightId))
    }

    override fun openForwardFlightList() {
        // This pops back to the root controller of this router's stack, which the method name
        // treats as the forward flight list.
        conductorRouter.popToRoot()
    }

    override fun openTariffStandByInfoScreen(
        isForwardDirection: Boolean,
        isOneWay: Boolean,
        flightId: String
    ) {
        // The `false` flag makes this screen's confirm button replace itself with tariff selection
        // instead of going back.
        conductorRouter.pushControllerHorizontal(TariffStandByInfoController.create(isForwardDirection, isOneWay, flightId, false))
    }
}
