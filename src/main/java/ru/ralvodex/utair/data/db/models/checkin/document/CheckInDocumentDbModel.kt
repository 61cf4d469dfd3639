/*
 * Describes one checkin_document row as a data class. FACTORY supplies the objects that convert
 * its gender, date and passenger-category list fields to and from column values.
 */
package ru.ralvodex.utair.data.db.models.checkin.document

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.GenderColumnAdapter
import ru.ralvodex.utair.data.db.adapters.ListColumnAdapter
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.data.db.adapters.PassengerCategoryColumnAdapter
import ru.ralvodex.utair.data.db.models.checkindata.CheckInDocumentDbSqlDelightModel
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory

/**
 * A row of checkin_document: a passenger's document for one segment, with the facts of its
 * document type. The table is only written, so the generated creator has nothing to build.
 */
data class CheckInDocumentDbModel(
    val type: String,
    val number: String,
    val passengerSid: String,
    val segmentId: String,
    val rloc: String,
    val typeEn: String?,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val gender: Gender?,
    val birthday: LocalDateTime?,
    val nationalityCode: String?,
    val nationalityName: String?,
    val issueCountryCode: String?,
    val issueCountryName: String?,
    val expireDate: LocalDateTime?,
    val documentName: String?,
    val passengerCategories: List<PassengerCategory>,
    val isCountryRequired: Boolean,
    val isExpirationRequired: Boolean,
    val isInternational: Boolean,
    val numberFormat: String?
) : CheckInDocumentDbSqlDelightModel {
    companion object {
        /**
         * The Creator object overrides nothing, so the Factory's role here is to carry the
         * adapters, which it takes by position. The class has one Gender field and two
         * LocalDateTime fields, birthday and expireDate. A list adapter built on
         * PassengerCategoryColumnAdapter goes with passengerCategories.
         */
        val FACTORY = CheckInDocumentDbSqlDelightModel.Factory(
            object : CheckInDocumentDbSqlDelightModel.Creator<CheckInDocumentDbModel> {},
            GenderColumnAdapter(),
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter,
            ListColumnAdapter(PassengerCategoryColumnAdapter())
        )
    }
}
