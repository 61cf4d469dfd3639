/*
 * Stores boarding passes in SQLite by running SqlDelight-generated statements on a BriteDatabase.
 * One-off reads return plain lists. Live reads return Observables that re-query whenever the table
 * is written through the same BriteDatabase. Each time-based query gets two bounds built from the
 * caller's time: the result of convertToUtcTime, and the unconverted time one day earlier from
 * getFallbackObsoleteDataMark. Multi-row writes run inside one transaction, so they commit
 * together and observer notifications wait until the transaction ends. The delete methods cut the
 * generated SQL at WHERE, because BriteDatabase.delete takes only a table, a where clause and
 * string arguments.
 */
package ru.ralvodex.utair.data.db.persistense.boardingpasses

import android.annotation.SuppressLint
import android.arch.persistence.db.SupportSQLiteDatabase

import com.squareup.sqlbrite3.BriteDatabase
import com.squareup.sqldelight.RowMapper

import io.reactivex.Observable

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.core.util.convertToUtcTime
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.data.db.models.boardingpasses.BoardingPassDbModel
import ru.ralvodex.utair.data.db.models.boardingpasses.BoardingPassDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

class BoardingPassPersistenceImpl(
    private val briteDatabase: BriteDatabase
) : BoardingPassPersistence {

    /**
     * Upserts every item in one transaction. If any bind or insert throws, end() runs without
     * markSuccessful and none of the items are kept.
     */
    override fun insertPasses(items: List<BoardingPassDbModel>) {
        val transaction = briteDatabase.newTransaction()
        try {
            // One compiled insert-or-replace statement is rebound and executed for each item. A
            // conflicting row is therefore replaced whole rather than merged, which is why the
            // stored guest flag is read back first.
            val deleteByPnrQuery = BoardingPassDbSqlDelightModel.Insert_or_replace(
                briteDatabase.writableDatabase,
                BoardingPassDbModel.FACTORY
            )
            // a pass already saved as created by guest keeps its 'isCreatedByGuest' flag
            val isCreatedByGuestMapper = BoardingPassDbModel.FACTORY.is_created_by_guestMapper()
            // The guest flag is read inside the open transaction. For example, a stored true with
            // an incoming false gives true, while a stored false or no stored row leaves the
            // incoming value.
            items.forEach { item ->
                val isCreatedByGuest = isSavedAsCreatedByGuest(
                    briteDatabase.readableDatabase,
                    item.id,
                    isCreatedByGuestMapper
                ) || item.isCreatedByGuest
                // Arguments follow the parameter order of the generated statement, so a new column
                // needs changes to this call and to the model together.
                deleteByPnrQuery.bind(
                    item.id,
                    item.passengerId,
                    item.passengerParentId,
                    item.segmentId,
                    item.barcode2dMsg,
                    item.pnr,
                    item.departurePortCodeLat,
                    item.arrivalPortCodeLat,
                    item.departurePortName,
                    item.arrivalPortName,
                    item.departureCityName,
                    item.arrivalCityName,
                    item.passengerFullName,
                    item.passengerLastName,
                    item.passengerDocumentNumber,
                    item.firstSeatNumberLat,
                    item.luggageWeight,
                    item.departureTime,
                    item.boardingOpenTime,
                    item.boardingCloseTime,
                    item.arrivalTime,
                    item.airlineLat,
                    item.flightNumber,
                    item.gate,
                    item.eticketNumber,
                    item.userId,
                    isCreatedByGuest,
                    item.arrivalTimeUtc,
                    item.rloc,
                    item.isPriorityBoarding,
                    item.brandLat,
                    item.serviceType
                )
                // executeInsert notifies observers of the table, but inside a transaction sqlbrite
                // holds that notice until end(). Live queries therefore re-run once for the whole
                // batch.
                briteDatabase.executeInsert(
                    deleteByPnrQuery.table,
                    deleteByPnrQuery
                )
            }
            // Only a marked transaction commits when end() runs. Reaching finally without this
            // line rolls back every insert made in the loop.
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Runs once on the readable database and maps each row with the query's own mapper.
     * activeGuestPassesLive takes the same arguments and returns the live version.
     */
    override fun selectActiveGuestPasses(
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): List<BoardingPassDbModel> {
        return briteDatabase.readableDatabase.executeDelightQuery(
            BoardingPassDbModel.FACTORY.select_guest_journey_end_time_after_or_equal(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                ticketNumbers.toTypedArray()),
            BoardingPassDbModel.FACTORY.select_guest_journey_end_time_after_or_equalMapper()
        )
    }

    /**
     * Matches the guest variant, with userId bound between the two time bounds and the ticket
     * array, in the generated parameter order.
     */
    override fun selectActiveUserPasses(
        userId: String,
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): List<BoardingPassDbModel> {
        return briteDatabase.readableDatabase.executeDelightQuery(
            BoardingPassDbModel.FACTORY.select_user_journey_end_time_after_or_equal(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                userId,
                ticketNumbers.toTypedArray()),
            BoardingPassDbModel.FACTORY.select_user_journey_end_time_after_or_equalMapper()
        )
    }

    /**
     * Which rows count as inactive and unlinked is decided only by the generated SQL. This method
     * just supplies the two time bounds and the ticket array.
     */
    override fun selectInactiveUnlinkedGuestPasses(
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): List<BoardingPassDbModel> {
        return briteDatabase.readableDatabase.executeDelightQuery(
            BoardingPassDbModel.FACTORY.select_all_guest_by_eticket_not_in(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                ticketNumbers.toTypedArray()),
            BoardingPassDbModel.FACTORY.select_all_guest_by_eticket_not_inMapper()
        )
    }

    override fun selectInactiveUnlinkedUserPasses(
        userId: String,
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): List<BoardingPassDbModel> {
        return briteDatabase.readableDatabase.executeDelightQuery(
            BoardingPassDbModel.FACTORY.select_all_user_by_eticket_not_in(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                userId,
                ticketNumbers.toTypedArray()),
            BoardingPassDbModel.FACTORY.select_all_user_by_eticket_not_inMapper()
        )
    }

    /**
     * Takes no time or user arguments, unlike the active and inactive selects.
     */
    override fun selectByTicketNumbers(ticketNumbers: List<String>): List<BoardingPassDbModel> {
        return briteDatabase.readableDatabase.executeDelightQuery(
            BoardingPassDbModel.FACTORY.select_by_ticket_numbers(ticketNumbers.toTypedArray()),
            BoardingPassDbModel.FACTORY.select_by_ticket_numbersMapper()
        )
    }

    /**
     * The query is keyed by segment id. With several matches only the first row in query order is
     * kept, and no match gives null.
     */
    override fun selectFirstWithSegmentId(segmentId: String): BoardingPassDbModel? {
        return briteDatabase.readableDatabase.executeDelightQuery(
            BoardingPassDbModel.FACTORY.select_by_booking_info(segmentId),
            BoardingPassDbModel.FACTORY.select_by_booking_infoMapper()
        ).firstOrNull()
    }

    override fun setUserIdByTicketNumbers(userId: String?, ticketNumbers: List<String>) {
        // With an empty list the method returns before anything runs, so no update happens and no
        // observer is notified.
        if (ticketNumbers.isEmpty()) return

        val query =
            BoardingPassDbModel.FACTORY.update_by_eticket_number(userId, ticketNumbers.toTypedArray())
        // executeAndTrigger runs the SQL and notifies observers of query.tables, so live pass
        // queries re-run. Arguments follow the generated placeholders, with userId first and then
        // each ticket number.
        briteDatabase.executeAndTrigger(query.tables, query.sql, userId, *ticketNumbers.toTypedArray())
    }

    override fun deleteByPassengerIds(segmentId: String, passengerIdsToCancel: List<String>) {
        val query =
            BoardingPassDbModel.FACTORY.delete_by_passenger_ids(segmentId, passengerIdsToCancel.toTypedArray())
        // delete() takes only the part of the query after WHERE
        val whereIndex = query.sql.toUpperCase().indexOf("WHERE")
        // Throws IllegalStateException if the generated SQL has no WHERE. Uppercasing makes the
        // search case-insensitive, and for ASCII SQL the index still lines up with the original
        // string.
        check(whereIndex != -1)
        // Worked example: in "DELETE FROM t WHERE a = ?", whereIndex is 14 and index is 19, so
        // drop(19) leaves " a = ?" as the where clause.
        val index = whereIndex + "WHERE".length

        // Deletes only from the query's first table. Arguments are segmentId and then the
        // passenger ids, in placeholder order. No transaction is opened here, so a call made
        // outside one notifies observers right after the delete.
        briteDatabase.delete(
            query.tables.first(),
            query.sql.drop(index),
            segmentId,
            *passengerIdsToCancel.toTypedArray()
        )
    }

    override fun deleteActiveByPassengerIds(
        segmentIdToPassengerIds: Map<String, List<String>>,
        currentTime: LocalDateTime
    ) {
        // An empty map commits an empty transaction. If any segment fails, the transaction ends
        // unmarked, so deletes already done for earlier segments are rolled back too.
        val transaction = briteDatabase.newTransaction()
        try {
            // This call resolves to the private overload whose parameters start with segmentId.
            // Every segment uses the same currentTime, so all deletes share the same bounds.
            segmentIdToPassengerIds.forEach { (segmentId, passengersToCancel) ->
                deleteActiveByPassengerIds(segmentId, currentTime, passengersToCancel)
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    @SuppressLint("CheckResult")
    override fun activeGuestPassesLive(
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): Observable<List<BoardingPassDbModel>> {
        // The bounds are computed once, when this method is called. Later emissions still compare
        // against that original time even as the clock moves on.
        val query =
            BoardingPassDbModel.FACTORY.select_guest_journey_end_time_after_or_equal(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                ticketNumbers.toTypedArray())
        val mapper = BoardingPassDbModel.FACTORY.select_guest_journey_end_time_after_or_equalMapper()
        // createQuery re-runs the query each time query.tables is triggered through briteDatabase,
        // and mapToList maps every row of each result.
        return briteDatabase.createQuery(
            query.tables,
            query
        ).mapToList { cursor -> mapper.map(cursor) }
    }

    @SuppressLint("CheckResult")
    override fun activeUserPassesLive(
        userId: String,
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): Observable<List<BoardingPassDbModel>> {
        // Behaves like the guest stream: the time is captured once, and userId is bound after the
        // two time bounds.
        val query =
            BoardingPassDbModel.FACTORY.select_user_journey_end_time_after_or_equal(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                userId,
                ticketNumbers.toTypedArray())
        val mapper = BoardingPassDbModel.FACTORY.select_user_journey_end_time_after_or_equalMapper()
        return briteDatabase.createQuery(
            query.tables,
            query
        ).mapToList { cursor -> mapper.map(cursor) }
    }

    /**
     * Unlike the active counts, this takes no ticket numbers, so it counts every guest row the
     * generated query matches.
     */
    override fun countInactiveGuestPassesLive(currentTime: LocalDateTime): Observable<Int> {
        val query =
            BoardingPassDbModel.FACTORY.count_guest_journey_end_time_before(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark()
            )
        val mapper = BoardingPassDbModel.FACTORY.count_guest_journey_end_time_beforeMapper()
        // The mapper returns the count as a Long, and toInt narrows it before each emission.
        return briteDatabase.createQuery(
            query.tables,
            query
        ).mapToOne { cursor -> mapper.map(cursor).toInt() }
    }

    override fun countInactiveUserPassesLive(
        userId: String,
        currentTime: LocalDateTime
    ): Observable<Int> {
        // userId is bound after the two time bounds, in the generated parameter order.
        val query =
            BoardingPassDbModel.FACTORY.count_user_journey_end_time_before(
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(), userId
            )
        val mapper = BoardingPassDbModel.FACTORY.count_user_journey_end_time_beforeMapper()
        return briteDatabase.createQuery(
            query.tables,
            query
        ).mapToOne { cursor -> mapper.map(cursor).toInt() }
    }

    override fun countActiveGuestPassesLive(
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): Observable<Int> {
        val query = BoardingPassDbModel.FACTORY.count_guest_journey_end_time_after_or_equal(
            currentTime.convertToUtcTime(),
            currentTime.getFallbackObsoleteDataMark(),
            ticketNumbers.toTypedArray()
        )
        val mapper = BoardingPassDbModel.FACTORY.count_guest_journey_end_time_after_or_equalMapper()
        return briteDatabase.createQuery(
            query.tables,
            query
        ).mapToOne { cursor -> mapper.map(cursor).toInt() }
    }

    override fun countActiveUserPassesLive(
        userId: String,
        currentTime: LocalDateTime,
        ticketNumbers: List<String>
    ): Observable<Int> {
        // The time bounds come first, then userId, then the ticket array, matching the generated
        // query's parameters.
        val query = BoardingPassDbModel.FACTORY.count_user_journey_end_time_after_or_equal(
            currentTime.convertToUtcTime(),
            currentTime.getFallbackObsoleteDataMark(),
            userId, ticketNumbers.toTypedArray()
        )
        val mapper = BoardingPassDbModel.FACTORY.count_user_journey_end_time_after_or_equalMapper()
        return briteDatabase.createQuery(
            query.tables,
            query
        ).mapToOne { cursor -> mapper.map(cursor).toInt() }
    }

    override fun deleteAllBoardingPass() {
        val transaction = briteDatabase.newTransaction()
        try {
            // A null where clause removes every row from the table. Observers of boarding_pass are
            // notified when the transaction ends.
            briteDatabase.delete("boarding_pass", null)
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    private fun isSavedAsCreatedByGuest(
        database: SupportSQLiteDatabase,
        id: String,
        mapper: RowMapper<Boolean>
    ): Boolean {
        // The generated query object is passed straight to query(), and use closes the cursor on
        // every path, including exceptions.
        return database.query(
            BoardingPassDbModel.FACTORY.is_created_by_guest(id)
        ).use {
            // When no row is stored, the method returns false, so a new pass keeps the flag it
            // arrived with.
            if (it.moveToFirst()) {
                mapper.map(it)
            } else {
                false
            }
        }
    }

    private fun deleteActiveByPassengerIds(
        segmentId: String,
        currentTime: LocalDateTime,
        passengerIdsToCancel: List<String>
    ) {
        // The generated parameter order is segment, current time, fallback mark, then passengers.
        // The string arguments passed to delete below must follow the same order.
        val query =
            BoardingPassDbModel.FACTORY.delete_by_passenger_ids_and_end_time_after_or_equal(
                segmentId,
                currentTime.convertToUtcTime(),
                currentTime.getFallbackObsoleteDataMark(),
                passengerIdsToCancel.toTypedArray())

        // delete() takes only the part of the query after WHERE
        val whereIndex = query.sql.toUpperCase().indexOf("WHERE")
        // Uses the same WHERE slicing as deleteByPassengerIds, and a missing WHERE throws
        // IllegalStateException the same way.
        check(whereIndex != -1)
        val index = whereIndex + "WHERE".length

        // delete() takes string arguments, so time values are encoded to their column form manually
        val currentTimeColumnValue = LocalDateTimeColumnAdapter.encode(currentTime.convertToUtcTime())
        // The mark is encoded from the unconverted time minus a day, the same way the select
        // queries receive it.
        val fallbackObsoleteDataMarkColumnValue = LocalDateTimeColumnAdapter.encode(currentTime.getFallbackObsoleteDataMark())

        // Deletes from the query's first table. Each encoded value becomes a string through
        // toString before being bound with the passenger ids.
        briteDatabase.delete(
            query.tables.first(),
            query.sql.drop(index),
            segmentId,
            currentTimeColumnValue.toString(),
            fallbackObsoleteDataMarkColumnValue.toString(),
            *passengerIdsToCancel.toTypedArray()
        )
    }

}

/**
 * Returns exactly one day before this time, e.g. 14:30 today gives 14:30 yesterday.
 */
private fun LocalDateTime.getFallbackObsoleteDataMark(): LocalDateTime {
    // minusDays changes the calendar date and keeps the clock time, across month and year ends
    // too: the first of a month at 00:10 gives the last day of the previous month at 00:10.
    val daysToConsiderObsolete = 1L
    return minusDays(daysToConsiderObsolete)
}
