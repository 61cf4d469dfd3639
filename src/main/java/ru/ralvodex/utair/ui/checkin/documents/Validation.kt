/*
 * Checks passenger personal data and visa input during check-in and reports problems for each form
 * field. Each public validator builds an EnumMap keyed by DocumentField and adds errors through
 * appendError, so one field can collect several errors in the order the checks run. An empty map
 * means nothing was found. Personal-info checks depend on the caller's required-field set and on
 * the chosen document type's flags and number format. Visa checks are skipped entirely when the
 * visa status says no visa is needed. Both validators take a flag that adds a LatinOnly error to
 * text fields holding characters outside the Latin set.
 */
package ru.ralvodex.utair.ui.checkin.documents

import java.util.EnumMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.ui.checkin.documents.models.DocumentField
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.models.VisaInfo
import ru.ralvodex.utair.ui.util.isLatinOnlyName
import ru.ralvodex.utair.ui.util.isValidName
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import ru.ralvodex.utair.ui.validation.DocumentsValidationError.*
import ru.ralvodex.utair.ui.validation.getDocumentTypeDependentDocumentNumberError

/**
 * Upper bound on the trimmed document number length, applied only when the document type gives no
 * number format.
 */
private const val INITIAL_MAX_DOCUMENT_NUMBER_LENGTH = 15

/**
 * Emptiness errors are raised only for fields in requiredFields, but format checks (valid name,
 * Latin-only, number pattern) run on any non-empty value, whether it is required or not. Document
 * country and expiration date are demanded by the document type's own flags rather than by
 * requiredFields, and only once a type is set.
 */
fun validateCheckInPersonalInfo(
    personalInfo: PersonalInfo,
    requiredFields: Set<DocumentField>,
    checkLatinOnly: Boolean
): Map<DocumentField, List<DocumentsValidationError>> {
    val map: MutableMap<DocumentField, MutableList<DocumentsValidationError>> =
        EnumMap(DocumentField::class.java)
    if (personalInfo.firstName.isNullOrEmpty() && requiredFields.contains(DocumentField.FirstName)) {
        appendError(map, DocumentField.FirstName, PersonalInfoEmptyFirstName)
    }
    // One name can end up with both the not-valid error and LatinOnly in its list.
    if (!personalInfo.firstName.isNullOrEmpty() && !isValidName(personalInfo.firstName!!)) {
        appendError(map, DocumentField.FirstName, PersonalInfoNotValidFirstName)
    }
    if (!personalInfo.firstName.isNullOrEmpty() && checkLatinOnly && !isLatinOnlyName(personalInfo.firstName!!)) {
        appendError(map, DocumentField.FirstName, LatinOnly)
    }
    if (personalInfo.lastName.isNullOrEmpty() && requiredFields.contains(DocumentField.LastName)) {
        appendError(map, DocumentField.LastName, PersonalInfoEmptyLastName)
    }
    if (!personalInfo.lastName.isNullOrEmpty() && !isValidName(personalInfo.lastName!!)) {
        appendError(map, DocumentField.LastName, PersonalInfoNotValidLastName)
    }
    if (!personalInfo.lastName.isNullOrEmpty() && checkLatinOnly && !isLatinOnlyName(personalInfo.lastName!!)) {
        appendError(map, DocumentField.LastName, LatinOnly)
    }
    if (personalInfo.middleName.isNullOrEmpty() && requiredFields.contains(DocumentField.MiddleName)) {
        appendError(map, DocumentField.MiddleName, PersonalInfoEmptyMiddleName)
    }
    if (!personalInfo.middleName.isNullOrEmpty() && !isValidName(personalInfo.middleName!!)
    ) {
        appendError(map, DocumentField.MiddleName, PersonalInfoNotValidMiddleName)
    }
    if (!personalInfo.middleName.isNullOrEmpty() && checkLatinOnly && !isLatinOnlyName(
            personalInfo.middleName!!
        )
    ) {
        appendError(map, DocumentField.MiddleName, LatinOnly)
    }
    if (personalInfo.gender == null && requiredFields.contains(DocumentField.Gender)) {
        appendError(map, DocumentField.Gender, PersonalInfoEmptyGender)
    }
    if (personalInfo.citizenshipCountryCode == null && requiredFields.contains(DocumentField.Citizenship)) {
        appendError(map, DocumentField.Citizenship, PersonalInfoEmptyCitizenship)
    }
    if (personalInfo.birthDate == null && requiredFields.contains(DocumentField.Birthday)) {
        appendError(map, DocumentField.Birthday, PersonalInfoEmptyBirthDate)
    }
    if (requiredFields.contains(DocumentField.DocumentType) && personalInfo.docType == null) {
        appendError(map, DocumentField.DocumentType, PersonalInfoEmptyDocumentType)
    }
    if (personalInfo.documentIssueCountryCode == null && personalInfo.docType != null && personalInfo.docType!!.isCountryRequired) {
        appendError(map, DocumentField.DocumentCountry, PersonalInfoEmptyDocumentCountry)
    }
    if (personalInfo.documentExpirationDate == null && personalInfo.docType != null && personalInfo.docType!!.isExpirationRequired) {
        appendError(map, DocumentField.DocumentExpirationDate, PersonalInfoEmptyDocumentExpiration)
    }
    if (personalInfo.documentNumber.isNullOrEmpty() && requiredFields.contains(DocumentField.DocumentNumber)) {
        appendError(map, DocumentField.DocumentNumber, PersonalInfoEmptyDocumentNumber)
    }
    if (!personalInfo.documentNumber.isNullOrEmpty()) {
        // A blank format counts as absent, so the value falls through to the length limit below.
        val format: String? = personalInfo.docType?.numberFormat?.nullIfBlank()
        if (format != null) {
            // the number format may be given as "/regex/"
            val regexPattern = format.removeSurrounding("/")
            val compile: Pattern = Pattern.compile(regexPattern)
            val matcher: Matcher = compile.matcher(personalInfo.documentNumber)
            // matches() requires the whole number to fit the pattern, not just part of it; the
            // error kind depends on the document type's codeRu.
            if (!matcher.matches()) {
                val error = getDocumentTypeDependentDocumentNumberError(personalInfo.docType!!.codeRu)
                appendError(map, DocumentField.DocumentNumber, error)
            }
        }
        // Surrounding spaces are not counted: 16 visible characters fail, while 15 characters
        // padded with spaces pass.
        if (format == null && (personalInfo.documentNumber ?: "").trim()
                .count() > INITIAL_MAX_DOCUMENT_NUMBER_LENGTH
        ) {
            appendError(map, DocumentField.DocumentNumber, PersonalInfoTooLongDocumentNumber)
        }
    }
    return map
}

/**
 * Unlike personal info, every visa field is mandatory here; there is no required-field set.
 */
fun validateVisaInfo(
    visaInfo: VisaInfo,
    latinOnly: Boolean
): Map<DocumentField, List<DocumentsValidationError>> {
    // Both "not required" statuses return an empty map, so nothing else in the visa info is looked
    // at. A null status does not skip the checks and is itself reported.
    val canSkipEveryFieldValidation =
        visaInfo.passengerVisaStatus == PassengerVisaStatus.ResidentVisaNotRequired || visaInfo.passengerVisaStatus == PassengerVisaStatus.NotResidentVisaNotRequired
    if (canSkipEveryFieldValidation) {
        return emptyMap()
    }
    val map: MutableMap<DocumentField, MutableList<DocumentsValidationError>> =
        EnumMap(DocumentField::class.java)
    if (visaInfo.passengerVisaStatus == null) {
        appendError(map, DocumentField.VisaStatus, PassengerVisaStatusMissing)
    }
    if (visaInfo.placeOfBirth.isNullOrEmpty()) {
        appendError(map, DocumentField.VisaPlaceOfBirth, PlaceOfBirthIsEmpty)
    }
    // A null place gets only the empty error. An empty string also gets TooShort and NotValid,
    // because the regexes need at least one character.
    if (visaInfo.placeOfBirth != null) {
        if (visaInfo.placeOfBirth.length < 2) {
            appendError(map, DocumentField.VisaPlaceOfBirth, PlaceOfBirthTooShort)
        }
        // Accepted lengths are 2 to 34 characters inclusive; "Ufa" (3) passes.
        if (visaInfo.placeOfBirth.length > 34) {
            appendError(map, DocumentField.VisaPlaceOfBirth, PlaceOfBirthTooBig)
        }
        if (!isValidPlaceSymbols(visaInfo.placeOfBirth)) {
            appendError(map, DocumentField.VisaPlaceOfBirth, PlaceOfBirthNotValid)
        }
        // Runs whenever placeOfBirth is non-null and the latinOnly argument is set.
        if (latinOnly && !isLatinOnlyPlace(visaInfo.placeOfBirth)) {
            appendError(map, DocumentField.VisaPlaceOfBirth, LatinOnly)
        }
    }
    if (visaInfo.visaNumber.isNullOrEmpty()) {
        appendError(map, DocumentField.VisaNumber, VisaNumberIsEmpty)
    }
    // An empty non-null number gets both VisaNumberIsEmpty and VisaNumberTooShort; accepted
    // lengths are 1 to 14.
    if (visaInfo.visaNumber != null && visaInfo.visaNumber.length < 1) {
        appendError(map, DocumentField.VisaNumber, VisaNumberTooShort)
    }
    if (visaInfo.visaNumber != null && visaInfo.visaNumber.length > 14) {
        appendError(map, DocumentField.VisaNumber, VisaNumberTooBig)
    }
    if (visaInfo.issuePlace.isNullOrEmpty()) {
        appendError(map, DocumentField.VisaIssuePlace, VisaIssuePlaceIsEmpty)
    }
    if (visaInfo.issuePlace != null) {
        if (visaInfo.issuePlace.length < 2) {
            appendError(map, DocumentField.VisaIssuePlace, VisaIssuePlaceTooShort)
        }
        if (visaInfo.issuePlace.length > 34) {
            appendError(map, DocumentField.VisaIssuePlace, VisaIssuePlaceTooBig)
        }
        if (!isValidPlaceSymbols(visaInfo.issuePlace)) {
            appendError(map, DocumentField.VisaIssuePlace, VisaIssuePlaceNotValid)
        }
        if (latinOnly && !isLatinOnlyPlace(visaInfo.issuePlace)) {
            appendError(map, DocumentField.VisaIssuePlace, LatinOnly)
        }
    }
    if (visaInfo.issueDate == null) {
        appendError(map, DocumentField.VisaIssueDate, VisaIssueDateIsEmpty)
    }
    if (visaInfo.expireDate == null) {
        appendError(map, DocumentField.VisaExpireDate, VisaExpireDateIsEmpty)
    }
    if (visaInfo.country == null) {
        appendError(map, DocumentField.VisaEntryCountry, CountryIsEmpty)
    }
    return map
}

/**
 * Creates the field's list on its first error, so fields without errors never appear as keys and
 * each list keeps call order.
 */
private fun appendError(
    map: MutableMap<DocumentField, MutableList<DocumentsValidationError>>,
    field: DocumentField,
    e: DocumentsValidationError
) {
    map.getOrPut(field) { mutableListOf() }.add(e)
}

private fun isValidPlaceSymbols(place: String): Boolean {
    // The whole string must match one alternative on its own: either all Cyrillic letters
    // (including Ё/ё) or all Latin letters, each allowed with dots, commas, space separators and
    // dash punctuation. "Saint-Petersburg" passes; text mixing Cyrillic and Latin letters, or
    // containing digits, fails.
    val russianPlacePattern = "([А-яЁё.,]|\\p{Zs}|\\p{Pd})+"
    val englishPlacePattern = "((?i)[a-z.,]|\\p{Zs}|\\p{Pd})+"
    return Pattern.compile("$russianPlacePattern|$englishPlacePattern").matcher(place).matches()
}

private fun isLatinOnlyPlace(place: String): Boolean {
    // This is the Latin alternative above, so a Cyrillic place that passes isValidPlaceSymbols
    // still fails here.
    val englishPlacePattern = "((?i)[a-z.,]|\\p{Zs}|\\p{Pd})+"
    return Pattern.compile(englishPlacePattern).matcher(place).matches()
}
