/*
 * Closes the meal-selection screen by popping the current Conductor controller. Construction needs
 * the Conductor router to have an activity attached.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class FoodSelectionRouter(
    private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), FoodSelectionMvp.Router {

    override fun closeFoodSelectionView() {
        conductorRouter.popCurrentController()
    }


}
