/*
 * Declares the tariff-selection screen contract: the view receives the screen model through
 * MvpLceView plus a total price with its currency, and the router navigates back or to the flight
 * list, standby info and passenger summary screens.
 */
package ru.ralvodex.utair.ui.booking.tariff

import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface TariffSelectMvp {

    interface View : MvpLceView<DisplayableData<TariffSelectPM>> {

        fun setTotalPrice(totalPrice: Float, currency: String)
    }

    interface Router : BaseRouter {

        fun goBack()
        fun openFlightListScreen(isForwardDirection: Boolean)
        fun openTariffStandByInfoScreen(isForwardDirection: Boolean, isOneWayJourney: Boolean, flightId: String)
        fun openPassengerDataSummaryScreen()
    }
}
