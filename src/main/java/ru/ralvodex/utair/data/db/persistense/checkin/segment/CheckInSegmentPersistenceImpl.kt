/*
 * Saves check-in segments with a SQLDelight-generated insert-or-replace statement and reads them
 * back with generated select queries, all through one BriteDatabase. Writes go through
 * briteDatabase.executeInsert, so BriteDatabase can notify queries that observe the segment table.
 * Reads run on the readable database through executeDelightQuery, and each query is paired with
 * the mapper generated for that same select. No state is kept between calls, and every call builds
 * its own statement or query.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.segment

import com.squareup.sqlbrite3.BriteDatabase

import ru.ralvodex.utair.data.db.models.checkin.segment.CheckInSegmentDbModel
import ru.ralvodex.utair.data.db.models.checkindata.CheckInSegmentDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

class CheckInSegmentPersistenceImpl(
        private val briteDatabase: BriteDatabase
) : CheckInSegmentPersistence {

    override fun insertOrReplace(item: CheckInSegmentDbModel) {
        // A new compiled statement is built against the writable database on every call and is not
        // kept afterwards.
        val insertOrReplacePnr = CheckInSegmentDbSqlDelightModel.Insert_or_replace(
                briteDatabase.writableDatabase,
                CheckInSegmentDbModel.FACTORY
        )
        // Arguments bind by position, so their order must match the generated statement's column
        // list. If a column is added, this call and the SQL must change together.
        insertOrReplacePnr.bind(
                item.id,
                item.rloc,
                item.flightNumber,
                item.flightNumberFull,
                item.airCompanyCode,
                item.departureTime,
                item.arrivalTime,
                item.departurePortCode,
                item.departurePortName,
                item.departureCityCode,
                item.departureCityName,
                item.arrivalPortCode,
                item.arrivalPortName,
                item.arrivalCityCode,
                item.arrivalCityName,
                item.isVisaRequired,
                item.departureTimeUtc,
                item.duration,
                item.vehicleName,
                item.vehicleDetailUrl
        )
        // Passing the statement's table lets BriteDatabase trigger observers of that table after
        // the write.
        briteDatabase.executeInsert(insertOrReplacePnr.table, insertOrReplacePnr)
    }

    override fun findByRloc(rloc: String): List<CheckInSegmentDbModel> {
        val query = CheckInSegmentDbModel.FACTORY.select_by_rloc(rloc)
        // The mapper must come from the same generated select as the query, because it reads that
        // query's result columns.
        return briteDatabase.readableDatabase.executeDelightQuery(query, CheckInSegmentDbModel.FACTORY.select_by_rlocMapper())
    }

    override fun findById(segmentId: String): List<CheckInSegmentDbModel> {
        val query = CheckInSegmentDbModel.FACTORY.select_by_id(segmentId)
        // Uses the same pattern as findByRloc. Even a lookup by id returns a list, so callers
        // handle zero or several rows.
        return briteDatabase.readableDatabase.executeDelightQuery(query, CheckInSegmentDbModel.FACTORY.select_by_idMapper())
    }
}
