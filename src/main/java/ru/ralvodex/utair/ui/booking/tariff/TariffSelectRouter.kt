/*
 * Turns the tariff screen's navigation requests into Conductor controller pushes with a horizontal
 * transition, and maps back to the router's own back handling. Building it needs the Conductor
 * router to be attached to an activity, because that activity is read with !! here and when
 * opening the flight list.
 */
package ru.ralvodex.utair.ui.booking.tariff

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.core.FeatureToggles
import ru.ralvodex.utair.ui.booking.flight_list.TariffStandByInfoController
import ru.ralvodex.utair.ui.booking.passenger_data_summary.PassengerDataSummaryController
import ru.ralvodex.utair.ui.booking_v2.flight_list.FlightListController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.pushControllerHorizontal

class TariffSelectRouter(
    private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), TariffSelectMvp.Router {
    override fun goBack() {
        conductorRouter.handleBack()
    }

    override fun openFlightListScreen(isForwardDirection: Boolean) {
        // A feature toggle read from the activity picks between two flight list controllers with
        // the same create signature from different packages.
        val controller: Controller =
            if (FeatureToggles.showRefactoringBoardingPasses(conductorRouter.activity!!))
                FlightListController.create(isForwardDirection)
            else
                ru.ralvodex.utair.ui.booking.flight_list.FlightListController.create(isForwardDirection)

        conductorRouter.pushControllerHorizontal(controller)
    }

    override fun openTariffStandByInfoScreen(
        isForwardDirection: Boolean,
        isOneWayJourney: Boolean,
        flightId: String) {
        val controller = TariffStandByInfoController.create(isForwardDirection, isOneWayJourney, flightId, true)
        conductorRouter.pushControllerHorizontal(controller)
    }

    override fun openPassengerDataSummaryScreen() {
        val controller = PassengerDataSummaryController()
        conductorRouter.pushControllerHorizontal(controller)
    }
}
