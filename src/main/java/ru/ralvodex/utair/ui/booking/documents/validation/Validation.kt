/*
 * Checks a passenger's personal-info form against the booking's rules and returns the first
 * failure as a DocumentsValidationError, or null when every check passes. The first overload turns
 * raw passenger data and BookingData into plain inputs. The second walks the fields in a fixed
 * order: names, gender, citizenship, birth date, document type, issue country, expiration, then
 * number. That order decides which error the user sees first.
 */
package ru.ralvodex.utair.ui.booking.documents.validation

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.DocumentField
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.booking.documents.getAllowedDocTypesCodes
import ru.ralvodex.utair.ui.booking.documents.getLastFlightDepartureDate
import ru.ralvodex.utair.ui.booking.documents.getRequiredDocumentFields
import ru.ralvodex.utair.ui.booking.documents.hasLatinOnlyFlight
import ru.ralvodex.utair.ui.booking.documents.toPersonalInfo
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.util.isLatinOnlyName
import ru.ralvodex.utair.ui.util.isValidName
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import ru.ralvodex.utair.ui.validation.DocumentsValidationError.*
import ru.ralvodex.utair.ui.validation.validateDocumentNumber

/**
 * Derives the rule inputs from bookingData, so callers only supply passenger data. Null data is
 * validated as an empty PersonalInfo, so any field the booking requires reports as empty.
 */
fun validateBookingPersonalInfo(
        data: Passenger.Data?,
        bookingData: BookingData
) : DocumentsValidationError? {
    val personalInfo = data?.toPersonalInfo() ?: PersonalInfo()
    return validateBookingPersonalInfo(
            personalInfo = personalInfo,
            passengerDocumentRequiredFields = bookingData.getRequiredDocumentFields(),
            isLatinOnly = bookingData.hasLatinOnlyFlight(),
            allowedDocTypeCodes = bookingData.getAllowedDocTypesCodes(),
            lastFlightDepartureDate = bookingData.getLastFlightDepartureDate()
    )
}

// which date to use as a min expiration date valid value
fun getMinValidExpirationDate(lastFlightDepartureDate: LocalDate): LocalDate = lastFlightDepartureDate

/**
 * A name is checked only when it is filled in; a required name first fails as empty, then as
 * invalid. With isLatinOnly set, each non-empty name must also pass isLatinOnlyName, or LatinOnly
 * is returned.
 */
fun validateBookingPersonalInfo(
        personalInfo: PersonalInfo,
        passengerDocumentRequiredFields: Set<DocumentField>,
        isLatinOnly: Boolean,
        allowedDocTypeCodes: Set<String>,
        lastFlightDepartureDate: LocalDate?
) : DocumentsValidationError? {
    // last name

    val lastName = personalInfo.lastName
    if (lastName.isNullOrEmpty() && DocumentField.LastName in passengerDocumentRequiredFields) {
        return PersonalInfoEmptyLastName
    }

    if (!lastName.isNullOrEmpty()) {
        if (!isValidName(lastName)) {
            return PersonalInfoNotValidLastName
        }
    }

    // Runs after isValidName, so a last name that is both malformed and non-Latin reports
    // PersonalInfoNotValidLastName rather than LatinOnly.
    if (!lastName.isNullOrEmpty() && isLatinOnly) {
        if (!isLatinOnlyName(lastName)) {
            return LatinOnly
        }
    }

    // first name

    val firstName = personalInfo.firstName
    if (DocumentField.FirstName in passengerDocumentRequiredFields && firstName.isNullOrEmpty()) {
        return PersonalInfoEmptyFirstName
    }

    if (!firstName.isNullOrEmpty()) {
        if (!isValidName(firstName)) {
            return PersonalInfoNotValidFirstName
        }
    }

    if (!firstName.isNullOrEmpty() && isLatinOnly) {
        if (!isLatinOnlyName(firstName)) {
            return LatinOnly
        }
    }

    // middle name

    val middleName = personalInfo.middleName
    if (DocumentField.MiddleName in passengerDocumentRequiredFields && middleName.isNullOrEmpty()) {
        return PersonalInfoEmptyMiddleName
    }

    if (!middleName.isNullOrEmpty()) {
        if (!isValidName(middleName)) {
            return PersonalInfoNotValidMiddleName
        }
    }

    if (!middleName.isNullOrEmpty() && isLatinOnly) {
        if (!isLatinOnlyName(middleName)) {
            return LatinOnly
        }
    }

    // gender

    val gender = personalInfo.gender
    // Gender, citizenship and birth date are checked only for presence, and only when the booking
    // requires them.
    if (gender == null && DocumentField.Gender in passengerDocumentRequiredFields) {
        return PersonalInfoEmptyGender
    }

    // citizenship

    val citizenshipCountryCode = personalInfo.citizenshipCountryCode
    if (citizenshipCountryCode == null && DocumentField.NationalityCode in passengerDocumentRequiredFields) {
        return PersonalInfoEmptyCitizenship
    }

    // birthdate

    val birthDate = personalInfo.birthDate
    if (birthDate == null && DocumentField.BirthDate in passengerDocumentRequiredFields) {
        return PersonalInfoEmptyBirthDate
    }

    // document type

    val docType = personalInfo.docType
    if (docType == null && DocumentField.Type in passengerDocumentRequiredFields) {
        return PersonalInfoEmptyDocumentType
    }

    // An empty allowedDocTypeCodes set imposes no restriction; otherwise the type's codeRu must be
    // listed.
    if (docType != null && allowedDocTypeCodes.isNotEmpty() && docType.codeRu !in allowedDocTypeCodes) {
        return PersonalInfoNotValidDocumentType
    }

    // document issue country

    if (personalInfo.documentIssueCountryCode == null) {
        // Checked only when a document type exists and demands an issue country; with no type this
        // never fails.
        if (docType?.isCountryRequired == true) {
            return PersonalInfoEmptyDocumentCountry
        }
    }

    // document expiration date

    val docExpirationRequired = docType?.isExpirationRequired == true
    if (docExpirationRequired && personalInfo.documentExpirationDate == null) {
        return PersonalInfoEmptyDocumentExpiration
    }
    // The !! below cannot throw, because when expiration is required and the date is null the
    // check above has already returned.
    if (docExpirationRequired && lastFlightDepartureDate != null) {
        // isBefore is strict, so an expiration on the departure day itself passes, while one the
        // day before fails.
        if (personalInfo.documentExpirationDate!!.isBefore(getMinValidExpirationDate(lastFlightDepartureDate))) {
            return PersonalInfoNotValidDocumentExpiration
        }
    }

    // document number

    var error: DocumentsValidationError? = validateDocumentNumber(personalInfo.documentNumber, docType)
    // an empty document number is only an error when the number field is required
    if (error == PersonalInfoEmptyDocumentNumber &&
            DocumentField.Number !in passengerDocumentRequiredFields) {
        error = null
    }
    // Any other non-null error from validateDocumentNumber is returned whether or not the number
    // field is required.
    if (error != null) {
        return error
    }

    // overall fields validity checked

    return null
}
