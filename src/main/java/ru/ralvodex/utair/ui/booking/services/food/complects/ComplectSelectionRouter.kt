/*
 * Opens the food gallery screen from the complect selection controller. It uses the order variant
 * when an orderId was given and the booking variant otherwise.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking.services.food.gallery.FoodGalleryActivity
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class ComplectSelectionRouter(
    private val controller: Controller,
    private val conductorRouter: Router,
    private val orderId: String?,
    private val appFlowType: AppFlowType
) : AppBaseRouter(conductorRouter.activity!!), ComplectSelectionMvp.Router {

    override fun openComplectGallery(passengerId: String, segmentId: String, serviceGroupId: String, complectId: String?) {
        val intent =
            if (orderId != null) {
                FoodGalleryActivity.createForOrder(conductorRouter.activity!!,
                    passengerId, segmentId, serviceGroupId, complectId, orderId, appFlowType)
            } else {
                FoodGalleryActivity.createForBooking(conductorRouter.activity!!,
                    passengerId, segmentId, serviceGroupId, complectId)
            }
        // The gallery is started through the Conductor controller rather than the activity, so the
        // result for this request code is delivered back to that controller.
        controller.startActivityForResult(intent, 4)
    }
}
