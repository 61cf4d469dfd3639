/*
 * Declares the contract for the complect selection screen: the view shows FoodSelectionPM content
 * with loading and error states, and the router opens the complect gallery.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface ComplectSelectionMvp {

    interface View : MvpLceView<FoodSelectionPM>

    interface Router : BaseRouter {

        fun openComplectGallery(passengerId: String, segmentId: String, serviceGroupId: String, complectId: String?)

    }

}
