/*
 * Feeds a ViewPager with one page per meal type. setMealTypes stores the list, getCount and
 * getPageTitle read it, and configureRouter gives each page's router a ComplectSelectionController
 * for that meal type's id. Whether orderId was given decides, for every page, between the order
 * form and the booking form of that controller.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter

import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking.services.food.complects.ComplectSelectionController
import ru.ralvodex.utair.ui.booking.services.food.food_selection.models.FoodSelectionPM.MealType

internal class FoodServicePagerAdapter(controller: Controller,
                                       private val segmentId: String,
                                       private val passengerId: String,
                                       private val orderId: String?,
                                       private val appFlowType: AppFlowType
) : RouterPagerAdapter(controller) {

    /**
     * Starts empty, so the pager shows no pages until setMealTypes is first called with a
     * non-empty list.
     */
    private var mealTypes: List<MealType> = emptyList()

    fun setMealTypes(list: List<MealType>) {
        // Lists compare by content because MealType is a data class, so passing an equal new list,
        // such as [A, B] after [A, B], skips the refresh.
        if (mealTypes != list) {
            mealTypes = list
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int = mealTypes.size

    override fun configureRouter(router: Router, position: Int) {
        val controller =
                if (orderId != null) {
                    ComplectSelectionController.createForOrder(
                            segmentId,
                            passengerId,
                            mealTypes[position].id,
                            orderId,
                            appFlowType)
                } else ComplectSelectionController.createForBooking(
                        segmentId,
                        passengerId,
                        mealTypes[position].id)

        router.setRoot(RouterTransaction.with(controller))
    }

    override fun getPageTitle(position: Int) = mealTypes[position].name
}
