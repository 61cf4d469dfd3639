/*
 * Carries what the check-in documents screen shows for one passenger: a name, a status card
 * number, and optional document and visa sections, each of which may be null. Each section also
 * has a Latin-only flag and date bounds for its date inputs.
 */
package ru.ralvodex.utair.ui.checkin.documents.models

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.models.VisaInfo

data class CheckInDocumentsIM(
    val passengerName: String?,
    val documentFieldsInfo: DocumentFieldsInfo?,
    val visaFieldsInfo: VisaFieldsInfo?,
    val statusCardNumber: String?
) {
    /**
     * Fields are keyed by DocumentField, and the three sets are independent, so nothing here stops
     * a field from being both required and hidden.
     */
    data class DocumentFieldsInfo(
        val personalInfo: PersonalInfo?,
        val requiredFields: Set<DocumentField>,
        val disabledFields: Set<DocumentField>,
        val hiddenFields: Set<DocumentField>,
        val minBirthdayDate: LocalDate,
        val maxBirthdayDate: LocalDate,
        val minExpirationDate: LocalDate,
        val maxExpirationDate: LocalDate,
        val isFillInLatinOnly: Boolean,
        val passengerCategory: PassengerCategory
    )

    data class VisaFieldsInfo(
        val visaInfo: VisaInfo?,
        val minIssueDate: LocalDate,
        val maxIssueDate: LocalDate,
        val minExpirationDate: LocalDate,
        val maxExpirationDate: LocalDate,
        val isFillInLatinOnly: Boolean
    )
}
