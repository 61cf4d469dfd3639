/*
 * Lists the document and visa validation failures, each bound to an Android string resource that
 * supplies its error text. Several entries share one resource, so failures such as too short and
 * too long show the same message while remaining separate values in code. The functions in
 * DocumentsValidation.kt return some of these; the number, format and status card checks there
 * pick from the status card and document number entries.
 */
package ru.ralvodex.utair.ui.validation

import android.support.annotation.StringRes
import ru.ralvodex.utair.ui.R

enum class DocumentsValidationError(@StringRes val errorTextRes: Int) {

  // status card
  StatusCardWrongFormat(R.string.visa_info_validation_error_status_card_short),
  /**
   * Reuses the status card format text, so a missing visa status and a malformed card number read
   * the same to the user.
   */
  PassengerVisaStatusMissing(R.string.visa_info_validation_error_status_card_short),

  // person visa info
  VisaNumberIsEmpty(R.string.visa_info_validation_error_visa_number_empty),
  /**
   * VisaNumberTooShort and VisaNumberTooBig share one "not valid" message.
   */
  VisaNumberTooShort(R.string.visa_info_validation_error_visa_number_not_valid),
  VisaNumberTooBig(R.string.visa_info_validation_error_visa_number_not_valid),
  PlaceOfBirthIsEmpty(R.string.visa_info_validation_error_place_of_birth_empty),
  /**
   * The too-short, too-big and not-valid place-of-birth cases all display the same text.
   */
  PlaceOfBirthTooShort(R.string.visa_info_validation_error_place_of_birth_not_valid),
  PlaceOfBirthTooBig(R.string.visa_info_validation_error_place_of_birth_not_valid),
  PlaceOfBirthNotValid(R.string.visa_info_validation_error_place_of_birth_not_valid),
  VisaIssuePlaceIsEmpty(R.string.visa_info_validation_error_issue_place_empty),
  /**
   * The three issue-place failures share a single message as well.
   */
  VisaIssuePlaceTooShort(R.string.visa_info_validation_error_issue_place_not_valid),
  VisaIssuePlaceTooBig(R.string.visa_info_validation_error_issue_place_not_valid),
  VisaIssuePlaceNotValid(R.string.visa_info_validation_error_issue_place_not_valid),
  VisaIssueDateIsEmpty(R.string.visa_info_validation_error_issue_date_empty),
  VisaExpireDateIsEmpty(R.string.visa_info_validation_error_expire_date_empty),
  CountryIsEmpty(R.string.visa_info_validation_error_country_empty),

  // passport info
  PersonalInfoEmptyLastName(R.string.document_validation_error_empty_last_name),
  PersonalInfoNotValidLastName(R.string.document_validation_error_not_valid_last_name),
  PersonalInfoEmptyFirstName(R.string.document_validation_error_empty_first_name),
  PersonalInfoNotValidFirstName(R.string.document_validation_error_not_valid_first_name),
  PersonalInfoEmptyMiddleName(R.string.document_validation_error_empty_middle_name),
  PersonalInfoNotValidMiddleName(R.string.document_validation_error_not_valid_middle_name),
  PersonalInfoEmptyCitizenship(R.string.document_validation_error_empty_citizenship),
  PersonalInfoEmptyBirthDate(R.string.document_validation_error_empty_birthday),
  PersonalInfoEmptyGender(R.string.document_validation_error_empty_gender),
  PersonalInfoEmptyDocumentType(R.string.document_validation_error_empty_document_type),
  PersonalInfoEmptyDocumentCountry(R.string.document_validation_error_empty_document_country),
  PersonalInfoEmptyDocumentExpiration(R.string.document_validation_error_empty_document_expiration_date),
  /**
   * Kept apart from the empty-expiration case so the UI can say whether the date is missing or
   * rejected.
   */
  PersonalInfoNotValidDocumentExpiration(R.string.document_validation_error_not_valid_document_expiration_date),
  PersonalInfoNotValidDocumentType(R.string.document_validation_error_not_valid_document_type),
  PersonalInfoEmptyDocumentNumber(R.string.document_validation_error_empty_document_number),
  PersonalInfoNotValidDocumentNumber(R.string.document_validation_error_not_valid_document_number),
  /**
   * Returned by validateDocumentNumber when no format exists and the trimmed number is longer than
   * 15 characters.
   */
  PersonalInfoTooLongDocumentNumber(R.string.document_validation_error_not_valid_document_number_too_long),
  /**
   * This and the two entries below are chosen by getDocumentTypeDependentDocumentNumberError for
   * the PS, PSP and SR codes or their Cyrillic spellings; any other code gets
   * PersonalInfoNotValidDocumentNumber.
   */
  PersonalInfoNotValidRFPassportNumber(R.string.document_validation_error_not_valid_rf_passport_number),
  PersonalInfoNotValidRFForeignPassportNumber(R.string.document_validation_error_not_valid_rf_foreign_passport_number),
  PersonalInfoNotValidRFBirthCertificateNumber(R.string.document_validation_error_not_valid_rf_birth_cert_number),
  
  LatinOnly(R.string.document_validation_error_latin_only)
}
