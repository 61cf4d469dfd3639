@file:JvmName("FillHistoryInputInteractorKt")

package ru.ralvodex.utair.ui.booking.documents.fill_history

import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.util.isRussianForeignPassport

internal fun toFillHistoryItem(
        passenger: DocHistoryPassenger,
        isRemovable: Boolean,
        imageUrl: String?,
        tais: DocTypeTais
): FillHistoryItem {
    return FillHistoryItem(
            docType = tais,
            isRemovable = isRemovable,
            imageUrl = imageUrl,
            data = passenger
    )
}

/**
 * The first name comes from the profile, then from the document, then "" if both are null. For a
 * Russian foreign passport the profile is skipped, so the document value or "" is used. The last
 * name is the document's for that passport type, and otherwise the profile's with the document as
 * fallback. The middle name is null for that passport type. Country is set only when both code and
 * name are present. The birthday becomes midnight of that day.
 */
internal fun toDocHistoryPassenger(document: UserDocument, profile: UserProfile, documentTypeCode: String?): DocHistoryPassenger {
    val isRussianForeignPassport = isRussianForeignPassport(document.type)
    return DocHistoryPassenger(
            document.number,
            (if (isRussianForeignPassport) null else profile.firstName) ?: document.firstName ?: "",
            (if (isRussianForeignPassport) document.lastName else profile.lastName ?: document.lastName) ?: "",
            if (isRussianForeignPassport) null else profile.middleName,
            profile.gender,
            null,
            profile.birthday?.atStartOfDay(),
            documentTypeCode,
            if (document.countryCode != null && document.countryName != null) Country(document.countryCode!!, document.countryName!!) else null,
            document.expireDate,
            profile.statusCardNumber,
            isRussianForeignPassport
    )
}
