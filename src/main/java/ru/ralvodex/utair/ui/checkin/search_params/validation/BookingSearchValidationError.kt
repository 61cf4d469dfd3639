/*
 * Lists every way the booking search input can fail validation, one constant per rule for the last
 * name, flight number and booking identifier fields. Each constant carries the string resource
 * that is shown to the user. validateSearchParams returns at most one of these constants.
 */
package ru.ralvodex.utair.ui.checkin.search_params.validation

import android.support.annotation.StringRes

import ru.ralvodex.utair.ui.checkin.R

enum class BookingSearchValidationError(@StringRes val errorTextRes: Int) {
    LastNameIsEmpty(R.string.booking_search_error_empty_last_name),
    LastNameWrongFormat(R.string.booking_search_error_last_name_wrong_format),
    LastNameIsTooLong(R.string.booking_search_error_last_name_too_long),

    FlightNumberIsEmpty(R.string.booking_search_error_empty_flight_number),
    FlightNumberWrongFormat(R.string.booking_search_error_flight_number_wrong_format),

    BookingIdentifierIsEmpty(R.string.booking_search_error_empty_booking_id),
    BookingIdentifierIsTooShort(R.string.booking_search_error_booking_id_too_short),
    BookingIdentifierIsTooLong(R.string.booking_search_error_booking_id_too_long),
    BookingIdentifierIsNotValid(R.string.booking_search_error_booking_id_not_valid)
}
