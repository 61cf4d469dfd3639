/*
 * Matches a profile UserDocument against entered passenger documents by type or by number. Also
 * converts entered personal info into a UserDocument for storing in the profile.
 */
package ru.ralvodex.utair.ui.booking.documents

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.util.isRussianForeignPassport

internal fun haveSameDocType(document: UserDocument, documents: PassengerDocuments): Boolean {
    val documentType = document.type
    val englishCode = documents.personalInfo?.docType?.codeEn
    val russianCode = documents.personalInfo?.docType?.codeRu
    // A profile document matches when its type equals either the English code or the Russian code
    // of the entered document type.
    return documentType == englishCode || documentType == russianCode
}

// checks that both documents have the same number
internal fun haveSameDocNumber(document: UserDocument, documents: PassengerDocuments): Boolean {
    return document.number == documents.personalInfo?.documentNumber
}

/**
 * Throws if the document type or number is missing. Names are kept only for a Russian foreign
 * passport, and the expiration date becomes the start of that day.
 */
internal fun PersonalInfo.toUserDocument(userId: String, now: LocalDateTime): UserDocument {
    val codeEn = docType?.codeEn!!
    return UserDocument(
            updatedAt = now,
            number = documentNumber!!,
            type = codeEn,
            firstName = if (isRussianForeignPassport(codeEn)) firstName else null,
            lastName = if (isRussianForeignPassport(codeEn)) lastName else null,
            countryCode = documentIssueCountryCode,
            countryName = documentIssueCountryName,
            expireDate = documentExpirationDate?.atStartOfDay(),
            userId = userId
    )
}
