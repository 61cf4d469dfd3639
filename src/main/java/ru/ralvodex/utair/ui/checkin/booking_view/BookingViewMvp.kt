/*
 * Sets the contract for the booking view screen in check-in, split into View and Router. The View
 * shows a BookingViewIM through the loading, content and error model. It also updates passenger
 * selection and boarding pass loading per passenger, and shows messages and the upgrade-disabled
 * dialog. The Router opens the screens reached from the booking view: seat selection, documents,
 * email completion, transport rules, the main screen and the upgrade to business.
 */
package ru.ralvodex.utair.ui.checkin.booking_view

import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.booking_view.models.BookingViewIM
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface BookingViewMvp {
    interface View : MvpLceView<BookingViewIM> {
        fun showSegmentInfo(segment: BookingSearchResponse.Segment)
        fun setPassengerSelected(passenger: BookingSearchResponse.Passenger, isSelected: Boolean)
        fun setIsBoardingPassLoading(passenger: BookingSearchResponse.Passenger, isLoading: Boolean)
        fun showRequiredDocsMissingMessage(passenger: BookingSearchResponse.Passenger)
        fun showNoPassengersSelectedMessage()
        fun showInvalidEmailMessage()
        fun showBoardingPassSaveFailedMessage()
        fun showBoardingPassSavedMessage()
        fun showUpgradeDisabledDialog(upgrade: Upgrade)
        fun showCheckInRefusedMessage()
    }

    interface Router : BaseRouter {
        fun openPlaceSelectionScreen(segmentId: String)
        fun openDocumentsScreen(passengerUid: String)
        fun openEmailCompletionScreen(email: String?)
        fun openTransportRulesScreen()
        fun routeToMainScreen()
        fun routeToUpgradeToBusinessScreen(params: UpgradeToBusinessParamsUM)
    }
}
