/*
 * Turns the booking view's navigation requests into screen changes, working from one controller
 * and its Conductor router. Seat selection, documents and email suggestions are pushed as
 * Conductor controllers, either horizontally or vertically. The rules page, the business upgrade
 * and the main screen are reached through the hosting activity instead. That activity is taken
 * from the controller on each call.
 */
package ru.ralvodex.utair.ui.checkin.booking_view

import android.content.Intent
import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.documents.CheckInDocumentsController
import ru.ralvodex.utair.ui.checkin.seats.SeatSelectionController
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectParamsUM
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.suggestions.SuggestionsController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.util.createUpgradeToBusinessScreenIntent
import ru.ralvodex.utair.ui.util.routeToMainScreen
import ru.ralvodex.utair.ui.web_view.createWebViewActivityIntent

/**
 * The base class receives the router's activity through a non-null assertion, so building this
 * router while the Conductor router has no activity throws at construction.
 */
class BookingViewRouter(
        private val controller: BookingViewController,
        private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), BookingViewMvp.Router {

    override fun openTransportRulesScreen() {
        // The title is passed as a string resource id, not as text, and the address is fixed.
        val intent = createWebViewActivityIntent(controller.activityUnsafe,
                R.string.utair_rules_title,
                "https://www.airline.example/information/transport-regulations/#rules",
                true)
        controller.activityUnsafe.startActivity(intent)
    }

    override fun routeToMainScreen() {
        routeToMainScreen(controller.activityUnsafe)
    }

    override fun openPlaceSelectionScreen(segmentId: String) {
        // Only the segment id is filled in for seat selection; both other parameters stay null.
        val changesParams = SeatSelectParamsUM(segmentId, null, null)
        conductorRouter.pushControllerHorizontal(SeatSelectionController.create(changesParams))
    }

    override fun openDocumentsScreen(passengerId: String) {
        conductorRouter.pushControllerVertical(CheckInDocumentsController.create(passengerId))
    }

    override fun openEmailCompletionScreen(text: String?) {
        // This local value shadows the field, which is why the booking view controller is passed
        // below as this.controller.
        val controller = SuggestionsController.create(
                FieldCompletion.Category.Email,
                this.controller,
                text)
        conductorRouter.pushControllerVertical(controller)
    }

    override fun routeToUpgradeToBusinessScreen(params: UpgradeToBusinessParamsUM) {
        val intent = createUpgradeToBusinessScreenIntent(controller.activityUnsafe, params)
        controller.activityUnsafe.startActivity(intent)
    }
}
