/*
 * Stores check-in passengers in SQLite through sqlbrite and SqlDelight. Inserts bind a model onto
 * a compiled insert-or-replace statement, and both lookups run generated selects on the readable
 * database through their matching generated mappers.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.passenger

import com.squareup.sqlbrite3.BriteDatabase
import ru.ralvodex.utair.data.db.models.checkin.passenger.CheckInPassengerDbModel
import ru.ralvodex.utair.data.db.models.checkindata.CheckInPassengerDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

class CheckInPassengerPersistenceImpl(
    private val briteDatabase: BriteDatabase
) : CheckInPassengerPersistence {

    override fun insertOrReplace(item: CheckInPassengerDbModel) {
        val insertOrReplace = CheckInPassengerDbSqlDelightModel.Insert_or_replace(
            briteDatabase.writableDatabase, CheckInPassengerDbModel.FACTORY
        )

        // The fifteen values are bound in the statement's placeholder order, so reordering them
        // would write values into the wrong columns.
        insertOrReplace.bind(
            item.sid,
            item.uid,
            item.segmentId,
            item.rloc,
            item.parentSid,
            item.firstName,
            item.lastName,
            item.category,
            item.statusCardNumber,
            item.ticketNumber,
            item.seatNumber,
            item.seatStatus,
            item.checkInStatus,
            item.isDocumentRequired,
            item.birthday
        )
        // Running the insert through BriteDatabase lets sqlbrite notify observers of this table.
        briteDatabase.executeInsert(insertOrReplace.table, insertOrReplace)
    }

    override fun findBySegmentId(segmentId: String): List<CheckInPassengerDbModel> {
        // Returns every mapped row for the segment as a non-null list.
        return briteDatabase.readableDatabase
            .executeDelightQuery(
                CheckInPassengerDbModel.FACTORY.select_by_segment_id(segmentId),
                CheckInPassengerDbModel.FACTORY.select_by_segment_idMapper()
            )
    }

    /**
     * The query filters on both the segment and the parent sid, so a match on another segment is
     * ignored. firstOrNull returns null when no row matches and drops any extra rows.
     */
    override fun findAttachedInfantSid(segmentId: String, passengerSid: String): String? {
        return briteDatabase.readableDatabase
            .executeDelightQuery(
                CheckInPassengerDbModel.FACTORY.select_by_parent_id(segmentId, passengerSid),
                CheckInPassengerDbModel.FACTORY.select_by_parent_idMapper()
            )
            .firstOrNull()
    }
}
