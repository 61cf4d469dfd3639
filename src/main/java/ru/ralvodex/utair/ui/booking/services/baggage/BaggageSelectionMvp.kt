/*
 * Declares the contract of the baggage screen: the view shows selections grouped by direction and
 * a total price with its currency, and the router closes the screen.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.main.GroupedDisplayableData
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface BaggageSelectionMvp {

    interface View : MvpLceView<GroupedDisplayableData<Direction, BaggageSelection>> {
        fun updateContent(itemLists: GroupedDisplayableData<Direction, BaggageSelection>)
        fun setTotalPrice(price: Float, currency: String)
    }

    interface Router : BaseRouter {
        fun closeBaggageSelectionScreen()
    }
}
