/*
 * Persists booking identities in SQLite. Writes bind a SqlDelight insert-or-replace statement on
 * the writable database, and reads map a generated select from the readable one.
 */
package ru.ralvodex.utair.data.db.persistense.bookingidentity

import com.squareup.sqlbrite3.BriteDatabase
import ru.ralvodex.utair.data.db.models.bookingidentity.BookingIdentityDbModel
import ru.ralvodex.utair.data.db.models.checkindata.BookingIdentityDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

class BookingIdentityPersistenceImpl(
    private val briteDatabase: BriteDatabase
) : BookingIdentityPersistence {

    override fun insertOrReplace(item: BookingIdentityDbModel) {
        val insertOrReplace = BookingIdentityDbSqlDelightModel.Insert_or_replace(briteDatabase.writableDatabase)

        // The binding order must match the statement's placeholders, or values land in the wrong
        // columns.
        insertOrReplace.bind(
            item.rloc,
            item.flightNumber,
            item.lastName,
            item.bookingIdentifier
        )
        // Running the insert through BriteDatabase lets sqlbrite notify observers of this table.
        briteDatabase.executeInsert(insertOrReplace.table, insertOrReplace)
    }

    override fun getByRloc(rloc: String): BookingIdentityDbModel? {
        return briteDatabase.readableDatabase
            .executeDelightQuery(BookingIdentityDbModel.FACTORY.select_by_rloc(rloc), BookingIdentityDbModel.FACTORY.select_by_rlocMapper())
            .firstOrNull()
    }
}
