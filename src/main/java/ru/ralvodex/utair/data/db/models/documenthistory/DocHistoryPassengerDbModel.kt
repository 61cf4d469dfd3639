/*
 * Holds one saved passenger-document entry as an immutable data class, with a SqlDelight factory
 * that rebuilds it from a query row. Gender, country and date-time columns go through column
 * adapters. Everything except the document number, names, Latin flag and update time may be null.
 */
package ru.ralvodex.utair.data.db.models.documenthistory

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.CountryColumnAdapter
import ru.ralvodex.utair.data.db.adapters.GenderColumnAdapter
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender

/**
 * updatedAt is private, so callers of this class cannot read it directly.
 */
data class DocHistoryPassengerDbModel(
    val documentNumber: String,
    val firstName: String,
    val lastName: String,
    val middleName: String?,
    val gender: Gender?,
    val citizenship: Country?,
    val birthDate: LocalDateTime?,
    val documentTypeCode: String?,
    val documentIssueCountry: Country?,
    val documentExpireDate: LocalDateTime?,
    val statusCardNumber: String?,
    val isDocumentFilledInLatin: Boolean,
    private val updatedAt: LocalDateTime
) : DocHistoryPassengerSqlDelightModel {
    companion object {
        /**
         * The adapters follow the order of the custom-typed fields: gender, citizenship, birth
         * date, issue country, expiry date, then updatedAt. Reordering the fields or the adapters
         * would hand a column the wrong adapter.
         */
        val FACTORY = DocHistoryPassengerSqlDelightModel.Factory(
            ::DocHistoryPassengerDbModel,
            GenderColumnAdapter(),
            CountryColumnAdapter(),
            LocalDateTimeColumnAdapter,
            CountryColumnAdapter(),
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter
        )
    }
}
