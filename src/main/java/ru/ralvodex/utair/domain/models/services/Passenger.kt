package ru.ralvodex.utair.domain.models.services

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger

data class Passenger(
    val id: String,
    val serviceApplicabilityId: String = "",
    val type: PassengerCategory,
    val data: Data? = null,
    val selectedServices: List<SelectedService> = emptyList()
) {

    /**
     * A passenger with no Data counts as empty, even if services are selected.
     */
    val isEmpty get() = data == null

    data class Data(
        val firstName: String?,
        val lastName: String?,
        val middleName: String?,
        val gender: Gender?,
        val citizenship: Country?,
        val birthDate: LocalDate?,
        val docType: DocTypeTais?,
        val documentNumber: String?,
        val documentIssueCountry: Country?,
        val documentExpirationDate: LocalDate?,
        val statusCardNumber: String?
    ) {

        /**
         * Surname first, so lastName "Doe" and firstName "Ann" give "Doe Ann"; null if either part
         * is missing, and the middle name is never included.
         */
        val fullName get() = if (firstName != null && lastName != null) "$lastName $firstName" else null

        /**
         * The caller supplies docType because the record keeps a type code (written from codeRu)
         * rather than a DocTypeTais; dates keep their day and drop the time.
         */
        constructor(historyPassenger: DocHistoryPassenger, docType: DocTypeTais): this(
            firstName = historyPassenger.firstName, lastName = historyPassenger.lastName,
            middleName = historyPassenger.middleName,
            gender = historyPassenger.gender, citizenship = historyPassenger.citizenship,
            birthDate = historyPassenger.birthDate?.toLocalDate(),
            docType = docType,
            documentNumber = historyPassenger.documentNumber,
            documentIssueCountry = historyPassenger.documentIssueCountry,
            documentExpirationDate = historyPassenger.documentExpireDate?.toLocalDate(),
            statusCardNumber = historyPassenger.statusCardNumber
        )

        /**
         * Throws IllegalArgumentException on a null documentNumber, firstName or lastName, checked
         * in that order; dates become midnight date-times and docType is stored as its codeRu.
         */
        fun toDocHistoryPassenger(isDocumentFilledInLatin: Boolean): DocHistoryPassenger {
            return DocHistoryPassenger(
                documentNumber = documentNumber ?: throw IllegalArgumentException("passenger documentNumber" +
                        " must be not null when saving!"),
                firstName = firstName ?: throw IllegalArgumentException("passenger firstName" +
                        " must be not null when saving!"),
                lastName = lastName ?: throw IllegalArgumentException("passenger lastName" +
                        " must be not null when saving!"),
                middleName = middleName,
                gender = gender,
                citizenship = citizenship,
                birthDate = birthDate?.atStartOfDay(),
                documentTypeCode = docType?.codeRu,
                documentIssueCountry = documentIssueCountry,
                documentExpireDate = documentExpirationDate?.atStartOfDay(),
                statusCardNumber = statusCardNumber,
                isDocumentFilledInLatin = isDocumentFilledInLatin
            )
        }
    }
}
