/*
 * Declares the contract between the booking-search presenter, its screen and its navigation. View
 * is an LCE view with no content model (Unit) that shows field text and local validation errors.
 * Router opens the suggestion screens, seeded with a nullable current value, the booking data
 * screen and the booking view screen for assembled BookingSearchParams.
 */
package ru.ralvodex.utair.ui.checkin.search_params

import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.checkin.search_params.validation.BookingSearchValidationError
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface BookingSearchParamsMvp {

    interface View : MvpLceView<Unit> {
        fun setLastName(lastName: String)
        fun setFlightNumber(flightName: String)
        fun setBookingIdentifier(identifier: String)
        fun showLocalValidationError(error: BookingSearchValidationError)
    }

    interface Router : BaseRouter {
        fun openBookingDataScreen()
        fun openBookingViewScreen(params: BookingSearchParams)
        fun openLastNameSuggestionsScreen(lastName: String?)
        fun openFlightNumberSuggestionsScreen(flightNumber: String?)
        fun openBookingIdentifierSuggestionsScreen(bookingIdentifier: String?)
    }
}
