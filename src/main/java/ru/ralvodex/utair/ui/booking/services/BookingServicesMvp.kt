/*
 * Declares the contract between the booking services presenter and its screen. View receives
 * load-content-error updates of DisplayableData wrapping ServicesSelection, plus a separate
 * refresh of the displayed item list. Router carries navigation to the selection screens, to the
 * next step with totals, and to the upgrade-to-business screen.
 */
package ru.ralvodex.utair.ui.booking.services

import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface BookingServicesMvp {
    interface View : MvpLceView<DisplayableData<ServicesSelection>> {
        fun updateServicesList(items: List<DisplayableItem>)
    }

    interface Router : BaseRouter {
        fun openSeatBookingSelectionScreen()
        fun openInsuranceSelectionScreen()
        fun openBaggageSelectionScreen()
        fun openFoodSelectionScreen()
        fun openNextScreen(totalPrice: Float, currency: String, flowResult: ServiceFlowResult?)
        fun openUpgradeToBusinessScreen(params: UpgradeToBusinessParamsUM)
        fun openNextScreenNoServiceSelectionAvailable(allSkipped: Boolean)
    }
}
