/*
 * Turns one passenger document from a booking search response into a database row, tied to the
 * passengerSid, segmentId and rloc the caller passes in. A missing required field stops the
 * mapping with ModelMapException, so no partial row is built.
 */
package ru.ralvodex.utair.data.mappers.checkin.document

import ru.ralvodex.utair.data.db.models.checkin.document.CheckInDocumentDbModel
import ru.ralvodex.utair.data.mappers.ModelMapException
import ru.ralvodex.utair.network.models.BookingSearchResponse

internal fun BookingSearchResponse.Passenger.Document.toDatabaseModel(
    passengerSid: String,
    segmentId: String,
    rloc: String
): CheckInDocumentDbModel {
    // Document info is checked first, so a document without it fails before its type or number is
    // read.
    val documentInfo =
        this.documentInfo ?: throw ModelMapException("document info is null")
    // Type and number are mandatory. The other fields may be null, except that categories default
    // to an empty list and international defaults to false. numberFormatClear wins over
    // numberFormat when both are set.
    return CheckInDocumentDbModel(
        type = documentInfo.doctypeCode ?: throw ModelMapException("document type is null"),
        number = this.number ?: throw ModelMapException("document number is null"),
        passengerSid = passengerSid,
        segmentId = segmentId,
        rloc = rloc,
        typeEn = documentInfo.doctypeCodeLat,
        firstName = firstName,
        lastName = lastName,
        middleName = middleName,
        gender = gender,
        birthday = birthDate,
        nationalityCode = nationalityCode,
        nationalityName = nationalityName,
        issueCountryCode = issueCountryCode,
        issueCountryName = issueCountryName,
        expireDate = expiryDate,
        documentName = documentInfo.name,
        passengerCategories = documentInfo.passengerCategories.orEmpty().toList(),
        isCountryRequired = documentInfo.countryRequired,
        isExpirationRequired = documentInfo.expirationRequired,
        isInternational = documentInfo.international ?: false,
        numberFormat = documentInfo.numberFormatClear ?: documentInfo.numberFormat
    )
}
