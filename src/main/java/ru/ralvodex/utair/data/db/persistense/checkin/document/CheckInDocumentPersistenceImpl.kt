/*
 * Writes one check-in document into SQLite by binding 22 model values to a SqlDelight
 * insert-or-replace statement and running it through sqlbrite.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.document

import com.squareup.sqlbrite3.BriteDatabase
import ru.ralvodex.utair.data.db.models.checkin.document.CheckInDocumentDbModel
import ru.ralvodex.utair.data.db.models.checkindata.CheckInDocumentDbSqlDelightModel

class CheckInDocumentPersistenceImpl(
    private val briteDatabase: BriteDatabase
) : CheckInDocumentPersistence {

    override fun insertOrReplace(item: CheckInDocumentDbModel) {
        // A statement is compiled on every call, and this generated constructor also needs the
        // model's FACTORY.
        val insertOrReplace = CheckInDocumentDbSqlDelightModel.Insert_or_replace(
            briteDatabase.writableDatabase, CheckInDocumentDbModel.FACTORY
        )

        // The 22 arguments follow the statement's placeholder order, so a new column must be added
        // here in the matching position.
        insertOrReplace.bind(
            item.type,
            item.number,
            item.passengerSid,
            item.segmentId,
            item.rloc,
            item.typeEn,
            item.firstName,
            item.lastName,
            item.middleName,
            item.gender,
            item.birthday,
            item.nationalityCode,
            item.nationalityName,
            item.issueCountryCode,
            item.issueCountryName,
            item.expireDate,
            item.documentName,
            item.passengerCategories,
            item.isCountryRequired,
            item.isExpirationRequired,
            item.isInternational,
            item.numberFormat
        )
        // executeInsert runs the statement and lets sqlbrite notify observers of this table.
        briteDatabase.executeInsert(insertOrReplace.table, insertOrReplace)
    }

}
