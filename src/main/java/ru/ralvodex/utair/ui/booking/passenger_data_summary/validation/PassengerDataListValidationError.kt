/*
 * Enumerates the failures the passenger list validation can report.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary.validation

import ru.ralvodex.utair.ui.R

/**
 * Each constant carries the Android string resource id for its user-facing message, so callers can
 * turn any failure into display text without a separate mapping.
 */
enum class PassengerDataListValidationError(val errorTextRes: Int){
    PassengerDataMissing(R.string.passenger_data_validation_error_missing_data),
    PassengerDataMissingPartial(R.string.passenger_data_validation_error_partial_missing_data),
    AdultPassengerMissing(R.string.passenger_data_validation_error_adult_passenger_missing),
    WrongEmailFormat(R.string.passenger_data_validation_error_wrong_email_format),
    WrongPhoneLength(R.string.passenger_data_validation_error_wrong_phone_length),
    WrongPhoneFormat(R.string.passenger_data_validation_error_wrong_phone_format),
    DuplicateDocuments(R.string.passenger_data_validation_error_same_documents)
}
