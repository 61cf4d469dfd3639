/*
 * Declares the contract between the flight-list presenter and its view and router. The view shows
 * station names, the date range, the sort type and the list items, with inner loading and error
 * states. The router opens the tariff or stand-by screen for an offer, or opens the forward flight
 * list.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface FlightListMvp {
    interface View : MvpLceView<DisplayableData<FlightListPM>> {
        fun setToolbarStationNames(departureCode: String, departureName: String, arrivalCode: String, arrivalName: String)

        fun updateFlightList(items: List<DisplayableItem>)

        fun setDateRange(startDate: LocalDate, endDate: LocalDate)

        fun setSelectedDate(date: LocalDate)

        fun setSortType(sortType: FlightListSortType?)

        fun switchToInnerLoadingState()

        fun switchToInnerErrorState(errorDesc: ErrorViewDesc, message: String)

        fun showSavedOfferNotCompatibleError()

        fun showFlightsOverlapMessage()

        fun showFlightsTooCloseMessage()
    }

    interface Router : BaseRouter {
        /**
         * Both tariff-screen methods take the same three arguments: the flight direction, whether
         * offers are still loading, and the offer id.
         */
        fun openTariffSelectScreen(isForwardFlight: Boolean, isOffersLoading: Boolean, offerId: String)

        fun openTariffStandByInfoScreen(isForwardFlight: Boolean, isOffersLoading: Boolean, offerId: String)

        fun openForwardFlightList()
    }
}
