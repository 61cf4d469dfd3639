package ru.ralvodex.utair.ui.checkin.documents.models

import ru.ralvodex.utair.ui.checkin.R

/**
 * isNotRequiredText defaults to isRequiredText, so an entry that omits it shows the same hint
 * whether or not the field is required; for example, LastName resolves both texts to
 * document_hint_last_name.
 */
enum class DocumentField(
    val viewId: Int,
    val isRequiredText: Int,
    val isNotRequiredText: Int = isRequiredText
) {
    LastName(
        viewId = R.id.documentFieldLastName,
        isRequiredText = R.string.document_hint_last_name
    ),
    FirstName(
        viewId = R.id.documentFieldFirstName,
        isRequiredText = R.string.document_hint_first_name
    ),
    /**
     * MiddleName has its own optional hint, as do Citizenship, DocumentType and DocumentNumber.
     */
    MiddleName(
        viewId = R.id.documentFieldMiddleName,
        isRequiredText = R.string.document_hint_middle_name,
        isNotRequiredText = R.string.document_hint_middle_name_not_required
    ),
    Citizenship(
        viewId = R.id.documentFieldCitizenship,
        isRequiredText = R.string.document_hint_citizenship,
        isNotRequiredText = R.string.document_hint_citizenship_not_required
    ),
    /**
     * Birthday and Gender pass the same resource for both texts, which gives the same result as
     * the default.
     */
    Birthday(
        viewId = R.id.documentFieldBirthday,
        isRequiredText = R.string.document_hint_birthday,
        isNotRequiredText = R.string.document_hint_birthday
    ),
    Gender(
        viewId = R.id.documentFieldGender,
        isRequiredText = R.string.document_hint_gender,
        isNotRequiredText = R.string.document_hint_gender
    ),
    DocumentType(
        viewId = R.id.documentFieldDocumentType,
        isRequiredText = R.string.document_hint_document_type,
        isNotRequiredText = R.string.document_hint_document_type_not_required
    ),
    DocumentCountry(
        viewId = R.id.documentFieldDocumentCountry,
        isRequiredText = R.string.document_hint_country
    ),
    DocumentExpirationDate(
        viewId = R.id.documentFieldDocumentExpirationDate,
        isRequiredText = R.string.document_hint_document_expiration_date
    ),
    DocumentNumber(
        viewId = R.id.documentFieldDocumentNumber,
        isRequiredText = R.string.document_hint_document_number,
        isNotRequiredText = R.string.document_hint_document_number_not_required
    ),
    VisaStatus(
        viewId = R.id.documentFieldVisaStatus,
        isRequiredText = R.string.visa_info_hint_visa_status
    ),
    VisaPlaceOfBirth(
        viewId = R.id.documentFieldVisaBirthplace,
        isRequiredText = R.string.visa_info_birth_place
    ),
    VisaNumber(
        viewId = R.id.documentFieldVisaNumber,
        isRequiredText = R.string.visa_info_visa_number
    ),
    VisaIssuePlace(
        viewId = R.id.documentFieldVisaIssuePlace,
        isRequiredText = R.string.visa_info_issue_place
    ),
    VisaIssueDate(
        viewId = R.id.documentFieldVisaIssueDate,
        isRequiredText = R.string.visa_info_issue_date
    ),
    VisaExpireDate(
        viewId = R.id.documentFieldVisaExpireDate,
        isRequiredText = R.string.visa_info_expire_date
    ),
    VisaEntryCountry(
        viewId = R.id.documentFieldVisaEntryCountry,
        isRequiredText = R.string.visa_info_entry_country
    ),
    StatusCardNumber(
        viewId = R.id.documentFieldStatusCard,
        isRequiredText = R.string.document_hint_status_card
    )
}
