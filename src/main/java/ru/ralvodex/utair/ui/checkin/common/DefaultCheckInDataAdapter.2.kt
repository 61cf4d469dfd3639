package ru.ralvodex.utair.ui.checkin.common

import ru.ralvodex.utair.network.models.PassengerRegisterInfo
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.models.VisaInfo

/**
 * Only HasVisa yields a document, and then every visa field must be set: each `!!` throws
 * NullPointerException on a missing one.
 */
private fun VisaInfo.toVisaDocument(): PassengerRegisterInfo.VisaDocument? {
    return when (passengerVisaStatus) {
        PassengerVisaStatus.HasVisa -> {
            PassengerRegisterInfo.VisaDocument(
                visaNumber = visaNumber!!,
                birthPlace = placeOfBirth!!,
                issuePlace = issuePlace!!,
                issueDate = issueDate!!.atStartOfDay(),
                expireDate = expireDate!!.atStartOfDay(),
                country = country!!.code
            )
        }
        else -> null
    }
}

private fun PersonalInfo.toPassengerDocument(): PassengerRegisterInfo.Document {
    return PassengerRegisterInfo.Document(
        docType = docType?.codeRu,
        docIssueCountry = documentIssueCountryCode,
        docExpireDate = documentExpirationDate?.atStartOfDay(),
        docNumber = documentNumber.nullIfEmpty(),
        citizenship = citizenshipCountryCode,
        birthdate = birthDate?.atStartOfDay(),
        gender = gender,
        lastName = lastName.nullIfEmpty(),
        firstName = firstName.nullIfEmpty(),
        middleName = middleName.nullIfEmpty()
    )
}

/**
 * An empty string becomes null, so blank names or numbers end up absent in the document rather
 * than "".
 */
private fun String?.nullIfEmpty() = if (isNullOrEmpty()) null else this
