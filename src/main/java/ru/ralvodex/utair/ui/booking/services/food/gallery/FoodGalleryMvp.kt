/*
 * Defines the contract for the food gallery. The view loads, shows errors and shows content, and
 * also receives the selected item id set. The router returns the final selection.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery

import ru.ralvodex.utair.ui.booking.services.food.gallery.models.FoodGalleryPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface FoodGalleryMvp {

    interface View : MvpLceView<FoodGalleryPM> {
        fun updateSelectedItemsState(selectedItemIds: Set<String>)
    }

    interface Router : BaseRouter {
        fun updateSelectionResult(selectedItemIds: Set<String>)
    }
}
