/*
 * Declares the contract for the meal passenger selection screen: the view shows the loaded model
 * and a per-passenger disabled message, and the router opens food selection or closes the screen.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers

import ru.ralvodex.utair.ui.booking.services.food.passengers.models.PassengerSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface PassengerSelectionMvp {

    interface View : MvpLceView<PassengerSelectionPM> {
        fun showSelectionDisabledMessage(passengerId: String, message: String)
    }

    interface Router : BaseRouter {
        fun openFoodSelectionScreen(passengerId: String, segmentId: String)

        fun closePassengerSelectionScreen()
    }
}
