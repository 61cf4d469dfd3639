/*
 * Turns navigation requests from the search-parameters screen into launches from a Conductor
 * controller. Both point selectors open CitySelectActivity and wait for a result, and the flight
 * search screen opens through a shared helper.
 */
package ru.ralvodex.utair.ui.booking.search_params

import android.content.Context
import android.content.Intent

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.ui.booking.search_params.cityselect.CitySelectActivity
import ru.ralvodex.utair.ui.booking.util.routeToFlightSearchScreen
import ru.ralvodex.utair.ui.util.activityUnsafe

class FlightSearchParamsRouter(private val controller: Controller) : FlightSearchParamsMvp.Router {
    override fun openDeparturePointSelector() {
        val intent = Intent(controller.activityUnsafe as Context, CitySelectActivity::class.java)
        intent.putExtra("ru.ralvodex.utair.ui.depart_selection", true)
        // The same extra key is true here and false in the arrival path. Request codes 1 and 2 let
        // the controller's result callback tell the two selections apart.
        controller.startActivityForResult(intent, 1)
    }

    override fun openArrivalPointSelector() {
        val intent = Intent(controller.activityUnsafe as Context, CitySelectActivity::class.java)
        intent.putExtra("ru.ralvodex.utair.ui.depart_selection", false)
        controller.startActivityForResult(intent, 2)
    }

    override fun openFlightSearchScreen() {
        routeToFlightSearchScreen(controller.activityUnsafe as Context)
    }
}
