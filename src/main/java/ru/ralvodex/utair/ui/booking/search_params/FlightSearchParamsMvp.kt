/*
 * Defines the contract between the flight search parameters screen and its presenter. The View
 * receives points, dates, passenger counts, picker requests and validation errors that the
 * presenter pushes to it. The Router carries the three navigations the presenter triggers. The
 * point and return-date setters accept null to show an empty field.
 */
package ru.ralvodex.utair.ui.booking.search_params

import com.hannesdorfmann.mosby3.mvp.MvpView

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.ui.models.points.PointUM

interface FlightSearchParamsMvp {

    interface View : MvpView {
        fun setSwapDestinationsButtonEnabled(enabled: Boolean)

        fun setDeparturePoint(departurePoint: PointUM?)
        fun setArrivalPoint(arrivalPoint: PointUM?)

        fun setDatePickersEnabled(enabled: Boolean)
        fun setDepartureDate(departureDate: LocalDate)
        fun setReturnDate(returnDate: LocalDate?)

        fun showDepartDatePicker(
                currentDate: LocalDate?,
                minDate: LocalDate,
                maxDate: LocalDate
        )

        fun showReturnDatePicker(
                currentDate: LocalDate?,
                minDate: LocalDate?,
                maxDate: LocalDate
        )

        fun setPassengerCounts(passengerCounts: PassengerCounts)

        /**
         * The presenter's continue handler shows these errors. It checks them in this order and
         * stops at the first one that fails.
         */
        fun showMissingDeparturePointError()
        fun showMissingArrivalPointError()
        fun showSameDepartureArrivalPointError()
    }


    interface Router {
        fun openDeparturePointSelector()
        fun openArrivalPointSelector()
        fun openFlightSearchScreen()
    }

}
