/*
 * Groups the data sent to register a passenger: an id plus optional seat, contact details, a
 * travel document, a visa document and remarks.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Gender

data class PassengerRegisterInfo(
    val id: String,
    val seatNumber: String?,
    val phone: String?,
    val email: String?,
    val passengerDocument: Document?,
    val passengerVisaDocument: VisaDocument?,
    val ffpRemarks: String?
) {

    /**
     * Every field may be null, so a partly filled document can be built.
     */
    data class Document(
        val type: String?,
        val issueCountryCode: String?,
        val expiryDate: LocalDateTime?,
        val number: String?,
        val nationalityCode: String?,
        val birthDate: LocalDateTime?,
        val gender: Gender?,
        val lastName: String?,
        val firstName: String?,
        val middleName: String?
    )

    /**
     * Unlike the document, only expiryDate may be null here.
     */
    data class VisaDocument(
        val number: String,
        val birthPlace: String,
        val issuePlace: String,
        val issueDate: LocalDateTime,
        val expiryDate: LocalDateTime?,
        val applicCountryCode: String
    )
}
