/*
 * Routes the services screen to its meal, baggage, insurance and seat selection screens, to the
 * business-upgrade screen, and to the step that follows service selection. A null orderId means
 * the booking flow and opens the booking variant of each target. A non-null orderId means an
 * existing order, so the order variant gets orderId and appFlowType. Screens are pushed on the
 * Conductor router, while the upgrade screen starts as a new activity. The constructor needs the
 * router's activity to be non-null, because the !! on it throws otherwise.
 */
package ru.ralvodex.utair.ui.booking.services

import com.bluelinelabs.conductor.Router
import timber.log.Timber
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.OldAppFlowTypes
import ru.ralvodex.utair.domain.models.main.toOldAppFlowTypes
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutController
import ru.ralvodex.utair.ui.booking.insurance_v2.InsuranceSelectionController
import ru.ralvodex.utair.ui.booking.services.baggage.BaggageSelectionController
import ru.ralvodex.utair.ui.booking.services.food.passengers.PassengerSelectionController
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerListController
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutController
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.obtainHorizontalTransaction
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.util.createUpgradeToBusinessScreenIntent
import ru.ralvodex.utair.ui.util.routeToMainScreen

class BookingServicesRouter(
    private val conductorRouter: Router,
    private val orderId: String?,
    private val appFlowType: AppFlowType
) : AppBaseRouter(conductorRouter.activity!!), BookingServicesMvp.Router {
    /**
     * This is computed once from appFlowType and orderId when the router is built, and only
     * openNextScreen reads it.
     */
    private val oldAppFlowTypes: OldAppFlowTypes = appFlowType.toOldAppFlowTypes(orderId)

    override fun openFoodSelectionScreen() {
        val controller = if (orderId == null) {
            PassengerSelectionController.createForBookingFlow()
        } else {
            PassengerSelectionController.createForOrder(orderId, appFlowType)
        }
        conductorRouter.pushControllerHorizontal(controller)
    }

    override fun openBaggageSelectionScreen() {
        val controller = if (orderId == null) {
            BaggageSelectionController.createForBookingFlow()
        } else {
            BaggageSelectionController.createForOrder(orderId, appFlowType)
        }
        conductorRouter.pushControllerHorizontal(controller)
    }

    override fun openInsuranceSelectionScreen() {
        val controller = if (orderId == null) {
            InsuranceSelectionController.createForBookingFlow()
        } else {
            InsuranceSelectionController.createForOrder(orderId, appFlowType)
        }
        conductorRouter.pushControllerHorizontal(controller)
    }

    /**
     * The check-in case of this branch only logs an error and then still pushes the order variant
     * of the seat list, so navigation goes ahead.
     */
    override fun openSeatBookingSelectionScreen() {
        val controller = if (orderId == null) {
            SeatSelectPassengerListController.createForBookingFlow()
        } else {
            if (appFlowType == AppFlowType.CheckIn) {
                Timber.e("purchasing booking seats in check-in flow is not supported")
            }
            SeatSelectPassengerListController.createForOrder(orderId, appFlowType)
        }
        conductorRouter.pushControllerHorizontal(controller)
    }

    /**
     * The upgrade screen is an activity rather than a controller, so it is started through the
     * activity instead of being pushed on the Conductor back stack.
     */
    override fun openUpgradeToBusinessScreen(params: UpgradeToBusinessParamsUM) {
        val intent = createUpgradeToBusinessScreenIntent(conductorRouter.activity!!, params)
        conductorRouter.activity!!.startActivity(intent)
    }

    /**
     * This runs when no service can be chosen. The booking flow moves on to checkout, and an order
     * either goes to the main screen or returns to the check-in controller.
     */
    override fun openNextScreenNoServiceSelectionAvailable(routeToMain: Boolean) {
        if (orderId == null) {
            val controller = BookingCheckoutController()
            // Here the checkout replaces the services controller instead of being pushed on top of
            // it, so going back from checkout skips this screen.
            conductorRouter.replaceTopController(controller.obtainHorizontalTransaction())
        } else {
            // This pops back to the controller tagged "checkin_in_controller", the same tag
            // openNextScreen uses for empty check-in selections.
            if (routeToMain) routeToMainScreen(conductorRouter.activity!!)
            else conductorRouter.popToTag("checkin_in_controller")
        }
    }

    /**
     * price and currencyCode are used only in the order branch, where they are passed on to the
     * order checkout.
     */
    override fun openNextScreen(price: Float, currencyCode: String, sourceState: ServiceFlowResult?) {
        if (orderId == null) {
            val controller = BookingCheckoutController()
            conductorRouter.pushControllerHorizontal(controller)
        } else {
            // An empty selection inside the check-in order services flow goes back to the check-in
            // controller and skips the order checkout. Every other result for an order opens that
            // checkout.
            if (oldAppFlowTypes.isInCheckInOrderServicesFlow() && sourceState == ServiceFlowResult.ServiceSelectionEmpty) {
                conductorRouter.popToTag("checkin_in_controller")
            } else {
                val controller = OrderServicesCheckoutController.create(
                    orderId,
                    price,
                    currencyCode,
                    appFlowType
                )
                // The order checkout slides in vertically, unlike the horizontal pushes used for
                // the other screens.
                conductorRouter.pushControllerVertical(controller)
            }
        }
    }
}
