/*
 * Checks a document form and phone numbers before a profile edit is submitted.
 * `validateUserDocument` returns a map from each invalid field to a string resource; an empty map
 * means valid. Which fields are required depends on the document type's flags and on whether it is
 * a Russian foreign passport.
 */
package ru.ralvodex.utair.ui.profile

import java.util.EnumMap

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.util.isLatinOnlyName
import ru.ralvodex.utair.ui.util.isRussianForeignPassport
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import ru.ralvodex.utair.ui.validation.validateDocumentNumber

fun validateUserDocument(document: DocumentModel): Map<DocumentField, Int> {
    // `EnumMap` keeps the errors in the declaration order of `DocumentField`.
    val errors = EnumMap<DocumentField, Int>(DocumentField::class.java)
    if (document.type == null) {
        errors[DocumentField.Type] = R.string.profile_validation_error_field_empty
    }
    // The number is checked even when the type is null, with a null type passed on.
    val numberError = validateUserDocumentNumber(document.number, document.type)
    if (numberError != 0) {
        errors[DocumentField.Number] = numberError
    }
    // With a null type these flags read as not required, so only the Type and Number errors can
    // appear.
    if (document.type?.isCountryRequired == true) {
        if (document.countryCode.isNullOrBlank()) {
            errors[DocumentField.Country] = R.string.profile_validation_error_field_empty
        }
    }
    if (document.type?.isExpirationRequired == true) {
        if (document.expireDate == null) {
            errors[DocumentField.ExpireDate] = R.string.profile_validation_error_field_empty
        }
    }
    if (isLatinNamesRequired(document.type)) {
        if (document.firstNameLat.isNullOrBlank()) {
            errors[DocumentField.FirstNameLatin] = R.string.profile_validation_error_field_empty
        } else if (!isLatinOnlyName(document.firstNameLat!!)) {
            errors[DocumentField.FirstNameLatin] = R.string.document_validation_error_latin_only_single
        }
        if (document.lastNameLat.isNullOrBlank()) {
            errors[DocumentField.LastNameLatin] = R.string.profile_validation_error_field_empty
        } else if (!isLatinOnlyName(document.lastNameLat!!)) {
            errors[DocumentField.LastNameLatin] = R.string.document_validation_error_latin_only_single
        }
    }
    return errors
}

/**
 * Returns 0 for no error, so callers can test for a non-zero value. Two number errors are mapped
 * to profile-specific messages; every other error keeps its own text.
 */
private fun validateUserDocumentNumber(number: String?, type: DocTypeTais?): Int {
    val validationError = validateDocumentNumber(number, type)
    return when (validationError) {
        null -> 0
        DocumentsValidationError.PersonalInfoNotValidDocumentNumber -> R.string.profile_validation_error_wrong_format
        DocumentsValidationError.PersonalInfoEmptyDocumentNumber -> R.string.profile_validation_error_field_empty
        else -> validationError.errorTextRes
    }
}

fun isLatinNamesRequired(type: DocTypeTais?): Boolean {
    return isRussianForeignPassport(type?.codeRu)
}

fun isProfilePhone(phone: String): Boolean {
    // Example: "+7 (912) 345-67-89" becomes "+79123456789". Because whitespace is stripped first,
    // the optional space in the pattern never comes into play.
    val normalized = phone.trim().filterNot { it == '(' || it == ')' || it == '-' || it.isWhitespace() }
    return PROFILE_PHONE_PATTERN.matches(normalized)
}

private val PROFILE_PHONE_PATTERN by lazy {
    // Accepts an optional "+" followed by 7 to 15 digits: 6 to 14 from the group plus one final
    // digit.
    Regex("^\\+?(?:[0-9] ?){6,14}[0-9]$")
}
