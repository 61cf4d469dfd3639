/*
 * Validates the booking search fields in a fixed order and returns the first failing rule, or null
 * when every rule passes. The last name is checked first, then the flight number, then the booking
 * identifier. The last name is checked exactly as typed, while spaces are removed from the other
 * two fields before their format and length checks.
 */
package ru.ralvodex.utair.ui.checkin.search_params.validation

import java.util.regex.Pattern

import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.checkin.search_params.validation.BookingSearchValidationError.*

fun validateSearchParams(params: BookingSearchParams): BookingSearchValidationError? {
    // Either only Cyrillic letters and dashes, or only Latin letters and dashes
    val lastNamePattern = "([А-яЁё]|\\p{Pd})+|((?i)[a-z]|\\p{Pd})+"
    val flightNumberPattern = "(\\p{L}{2})?\\d{3,4}(\\p{L})?"

    val minBookingIdLen = 6
    val maxBookingIdLen = 14

    // The when stops at the first true branch, so an empty last name is reported even when the
    // other fields are also wrong.
    return when {
        params.lastName.isEmpty() -> LastNameIsEmpty
        // The length limit applies to the raw text before the format check, so a 40-letter name is
        // reported as too long rather than as wrong format. A name of spaces only is not empty and
        // fails the format check instead.
        params.lastName.length > 32 -> LastNameIsTooLong
        // А-я covers the basic Cyrillic upper and lower case block, which does not include Ё and
        // ё, so those are listed separately; letters from the two alphabets cannot be mixed in one
        // name.
        !Pattern.compile(lastNamePattern).matcher(params.lastName).matches() -> LastNameWrongFormat
        params.flightNumber.isEmpty() -> FlightNumberIsEmpty
        // Example: "AB 1234" becomes "AB1234" (two letters and four digits) and matches, while
        // "A123" fails because the prefix must be exactly two letters. A field of spaces only
        // reaches this point and fails here.
        !Pattern.compile(flightNumberPattern).matcher(params.flightNumber.filter { it != ' ' }).matches() -> FlightNumberWrongFormat
        // After spaces are removed, the allowed length is 6 to 14; "AB 12C" becomes "AB12C", with
        // length 5, and is too short.
        params.bookingIdentifier.filter { it != ' ' }.isEmpty() -> BookingIdentifierIsEmpty
        params.bookingIdentifier.filter { it != ' ' }.length < minBookingIdLen -> BookingIdentifierIsTooShort
        params.bookingIdentifier.filter { it != ' ' }.length > maxBookingIdLen -> BookingIdentifierIsTooLong
        !params.bookingIdentifier.filter { it != ' ' }.isValidBookingIdentifierSymbols() -> BookingIdentifierIsNotValid
        else -> null
    }
}

/**
 * The whole identifier must be either Cyrillic letters and digits or Latin letters (any case) and
 * digits, so an identifier that mixes the two alphabets fails.
 */
private fun String.isValidBookingIdentifierSymbols(): Boolean {
    val cyrillic = "([А-Яа-яЁё]|\\d)+"
    val latin = "((?i)[a-z]|\\d)+"
    val patternStr = "$cyrillic|$latin"
    return Pattern.compile(patternStr).matcher(this).matches()
}
