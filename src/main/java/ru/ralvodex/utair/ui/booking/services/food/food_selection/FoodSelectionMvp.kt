/*
 * Declares the meal-selection view, which shows a FoodSelectionPM with loading and error states,
 * and a router able to close it.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import ru.ralvodex.utair.ui.booking.services.food.food_selection.models.FoodSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface FoodSelectionMvp {

    interface View : MvpLceView<FoodSelectionPM>

    interface Router: BaseRouter {

        fun closeFoodSelectionView()

    }
}
