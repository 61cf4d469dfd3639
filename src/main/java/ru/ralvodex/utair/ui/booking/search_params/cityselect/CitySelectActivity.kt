package ru.ralvodex.utair.ui.booking.search_params.cityselect

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.permissions.Permissions

/**
 * Picks a departure or arrival point for the flight search. The controller sets the result itself
 * (extra "ru.ralvodex.utair.ui.flight_point", a PointUM) and finishes this activity.
 */
class CitySelectActivity : BaseControllerActivity() {

    override fun createController(): Controller {
        // The flight search always puts the extra; without it the screen picks a departure point.
        val isDepartureSelection = intent.getBooleanExtra(EXTRA_DEPART_SELECTION, true)
        return CitySelectController.create(isDepartureSelection)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location permission is asked through the shared Permissions helper.
        Permissions.onRequestPermissionsResult(this, permissions, grantResults)
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }

    companion object {
        private const val EXTRA_DEPART_SELECTION = "ru.ralvodex.utair.ui.depart_selection"
    }
}
