/*
 * Routes from the meal passenger selection screen using a Conductor router: it pushes the food
 * selection controller horizontally or pops the current controller. Construction requires the
 * router's activity to be non-null.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking.services.food.food_selection.FoodSelectionController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.pushControllerHorizontal

class PassengerSelectionRouter(
    private val conductorRouter: Router,
    private val orderId: String?,
    private val appFlowType: AppFlowType
) : AppBaseRouter(conductorRouter.activity!!), PassengerSelectionMvp.Router {

    override fun openFoodSelectionScreen(passengerId: String, segmentId: String) {
        // With an order id, food selection is created for that order and flow type; without one it
        // falls back to the booking flow variant.
        val screen = orderId?.let { FoodSelectionController.createForOrder(passengerId, segmentId, it, appFlowType) }
            ?: FoodSelectionController.createForBookingFlow(passengerId, segmentId)
        conductorRouter.pushControllerHorizontal(screen)
    }

    override fun closePassengerSelectionScreen() {
        conductorRouter.popCurrentController()
    }
}
