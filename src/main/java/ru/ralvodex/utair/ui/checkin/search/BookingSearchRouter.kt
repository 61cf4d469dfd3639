/*
 * Navigation for booking search. Each route replaces the top controller, so the search screen does
 * not remain on the back stack. The constructor requires the Conductor router to have an activity,
 * and the `!!` throws otherwise.
 */
package ru.ralvodex.utair.ui.checkin.search

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

import ru.ralvodex.utair.ui.checkin.booking_view.BookingViewController
import ru.ralvodex.utair.ui.checkin.through_checkin.ThroughCheckinInfoController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class BookingSearchRouter(private val conductorRouter: Router)
    : AppBaseRouter(conductorRouter.activity!!), BookingSearchMvp.Router {

    override fun openBookingViewScreen() {
        val controller = BookingViewController()
        conductorRouter.replaceTopController(RouterTransaction.with(controller))
    }

    override fun openThroughCheckInInfoScreen() {
        val controller = ThroughCheckinInfoController()
        conductorRouter.replaceTopController(RouterTransaction.with(controller))
    }


}
