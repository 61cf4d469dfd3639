/*
 * Checks passenger document fields and returns a DocumentsValidationError for the first failed
 * rule, or null when the value passes. A document number is matched against the selected type's
 * numberFormat regex when one exists, and a failed match is mapped to an error picked by the
 * type's code. Without a format, the trimmed number is capped at 15 characters. Status card
 * numbers must be 10, 13 or 16 digits, and the birthday helpers derive the allowed birth date
 * range from a passenger category's age limits and the departure date.
 */
package ru.ralvodex.utair.ui.validation

import java.util.regex.Pattern

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.PassengerCategory

/**
 * Validates document number, by the document type's number format if it has one
 */
fun validateDocumentNumber(documentNumber: String?, selectedDocumentType: DocTypeTais?): DocumentsValidationError? {
  // Only null and "" give the empty error; a blank value such as "  " goes on to the format or
  // length check.
  if (documentNumber.isNullOrEmpty()) {
    return DocumentsValidationError.PersonalInfoEmptyDocumentNumber
  }
  
  // A blank numberFormat counts as no format, so the length rule applies instead.
  val expectedFormat: String? = if (selectedDocumentType != null)
    selectedDocumentType.numberFormat?.nullIfBlank()
  else null
  

  // we have available document pattern for document number and selected type, check by the pattern
  if (expectedFormat != null) {
    // A format written as /regex/ loses both slashes before compiling, and matches() requires the
    // whole number to fit the pattern.
    val regex = expectedFormat.removeSurrounding("/").toPattern()
    if (!regex.matcher(documentNumber).matches()) {
      return getDocumentTypeDependentDocumentNumberError(selectedDocumentType?.codeRu)
    }
  }

  // no expected format, check by passenger's document num len
  if (expectedFormat == null) {
    // Surrounding spaces are not counted, so a 16-character number fails while " 123 " passes.
    if (documentNumber.orEmpty().trim().length > 15) {
      return DocumentsValidationError.PersonalInfoTooLongDocumentNumber
    }
  }

  return null
}

/**
 * The code is upper-cased before matching, and both Latin and Cyrillic spellings are listed; a
 * null or unknown code gives the generic error.
 */
fun getDocumentTypeDependentDocumentNumberError(documentCode: String?): DocumentsValidationError = when (documentCode?.toUpperCase()) {
  "PS", "ПС" -> DocumentsValidationError.PersonalInfoNotValidRFPassportNumber
  "PSP", "ПСП" -> DocumentsValidationError.PersonalInfoNotValidRFForeignPassportNumber
  "SR", "СР" -> DocumentsValidationError.PersonalInfoNotValidRFBirthCertificateNumber
  else -> DocumentsValidationError.PersonalInfoNotValidDocumentNumber
}

/**
 * Validates VISA Status Card number: 10, 13 or 16 digits
 */
fun validateStatusCardNumber(statusCardNumber: String?): DocumentsValidationError? {
  // Null or empty input passes with no error.
  if (statusCardNumber?.isNotEmpty() == true) {
    if ((statusCardNumber.length != 10 && statusCardNumber.length != 13 && statusCardNumber.length != 16)
      || !statusCardNumber.all { it.isDigit() }
    ){
      return DocumentsValidationError.StatusCardWrongFormat
    }
  }
  return null
}

/**
 * The earliest allowed birth date, for example departure minus 12 years plus one day if maxAge
 * were 12. Non-adult categories add the day, so someone exactly maxAge years old on departure day
 * is excluded, while Adult keeps the exact boundary.
 */
fun getBirthdayMinDate(passengerCategory: PassengerCategory, flightDepartureDate: LocalDate): LocalDate {
  var minDate = flightDepartureDate
      .minusYears(passengerCategory.maxAge.toLong())
  if (passengerCategory != PassengerCategory.Adult) {
    minDate = minDate.plusDays(1)
  }
  return minDate
}

/**
 * The latest allowed birth date, so the passenger must have reached minAge by the departure day.
 */
fun getBirthdayMaxDate(passengerCategory: PassengerCategory, flightDepartureDate: LocalDate): LocalDate =
    flightDepartureDate
        .minusYears(passengerCategory.minAge.toLong())
