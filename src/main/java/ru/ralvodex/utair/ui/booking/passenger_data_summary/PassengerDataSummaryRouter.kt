/*
 * Turns the summary presenter's navigation requests into Conductor pushes and activity starts. The
 * passenger detail and suggestion screens are pushed vertically with the summary controller as
 * their target. The services step is pushed horizontally, and the consent page opens in a separate
 * web view activity. The conductor router must already have an activity when this object is built.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary

import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.booking.documents.DocumentsController
import ru.ralvodex.utair.ui.booking.services.BookingServicesController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.suggestions.SuggestionsController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.web_view.createWebViewActivityIntent
import ru.utair.android.R

class PassengerDataSummaryRouter(
    private val controller: PassengerDataSummaryController,
    private val conductorRouter: Router
)
    : AppBaseRouter(conductorRouter.activity!!), PassengerDataSummaryMvp.Router {


    override fun openPersonalDataConsent() {
        // Shows the consent page in a web view activity with a desktop user agent, outside the
        // Conductor back stack.
        val intent: Intent = createWebViewActivityIntent(
            context = controller.activityUnsafe,
            title = R.string.utair_rules_title,
            link = "https://www.carrier.example/about/politics/",
            useDesktopUserAgent = true
        )
        controller.activityUnsafe.startActivity(intent)
    }

    override fun openPassengerDataScreen(passengerId: String) {
        val title = controller.activityUnsafe.getString(ru.ralvodex.utair.ui.R.string.documents_new_passenger_title)
        // This local name shadows the field, so the next line reaches the summary controller as
        // this.controller.
        val controller = DocumentsController.create(passengerId, title)
        // Registers the summary as target controller, Conductor's link from the pushed documents
        // screen back to the screen that opened it.
        controller.targetController = this.controller
        conductorRouter.pushControllerVertical(controller)
    }

    override fun openBookingServicesScreen() {
        val controller = BookingServicesController.createForBooking()
        // Pushed horizontally, unlike the vertically pushed detail and suggestion screens.
        conductorRouter.pushControllerHorizontal(controller)
    }

    override fun openCompletionScreen(category: FieldCompletion.Category, value: String?) {
        // Captured before the local declaration below shadows the field.
        val target = this.controller
        val controller = SuggestionsController.create(
            category = category,
            targetController = target,
            text = value)
        conductorRouter.pushControllerVertical(controller)
    }
}
