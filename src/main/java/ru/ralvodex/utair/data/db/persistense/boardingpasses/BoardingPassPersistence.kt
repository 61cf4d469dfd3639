/*
 * Describes storage for boarding pass rows. It covers bulk insert, reads by ticket number or
 * segment, and reads split by user or guest and by active or inactive. Those reads exist both as
 * plain lists and as Observable streams of rows or counts. All time-based calls take the current
 * time from the caller rather than reading a clock. The interface also links passes to a user by
 * ticket number and deletes passes by passenger id.
 */
package ru.ralvodex.utair.data.db.persistense.boardingpasses

import io.reactivex.Observable

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.models.boardingpasses.BoardingPassDbModel

interface BoardingPassPersistence {
    fun deleteAllBoardingPass()

    fun insertPasses(passes: List<BoardingPassDbModel>)

    fun selectByTicketNumbers(ticketNumbers: List<String>): List<BoardingPassDbModel>

    /**
     * The live variants keep emitting new results after the first one, while the select variants
     * return a single snapshot.
     */
    fun activeUserPassesLive(userId: String, now: LocalDateTime, ticketNumbers: List<String>):
        Observable<List<BoardingPassDbModel>>

    fun activeGuestPassesLive(now: LocalDateTime, ticketNumbers: List<String>):
        Observable<List<BoardingPassDbModel>>

    fun countActiveUserPassesLive(userId: String, now: LocalDateTime, ticketNumbers: List<String>):
        Observable<Int>

    fun countActiveGuestPassesLive(now: LocalDateTime, ticketNumbers: List<String>):
        Observable<Int>

    fun countInactiveUserPassesLive(userId: String, now: LocalDateTime): Observable<Int>

    fun countInactiveGuestPassesLive(now: LocalDateTime): Observable<Int>

    fun selectActiveUserPasses(userId: String, now: LocalDateTime, ticketNumbers: List<String>):
        List<BoardingPassDbModel>

    fun selectActiveGuestPasses(now: LocalDateTime, ticketNumbers: List<String>):
        List<BoardingPassDbModel>

    fun selectInactiveUnlinkedUserPasses(userId: String, now: LocalDateTime, ticketNumbers: List<String>):
        List<BoardingPassDbModel>

    fun selectInactiveUnlinkedGuestPasses(now: LocalDateTime, ticketNumbers: List<String>):
        List<BoardingPassDbModel>

    /**
     * A null userId is accepted and passed through unchanged to the update.
     */
    fun setUserIdByTicketNumbers(userId: String?, ticketNumbers: List<String>)

    fun selectFirstWithSegmentId(segmentId: String): BoardingPassDbModel?

    fun deleteActiveByPassengerIds(passengerIds: Map<String, List<String>>, now: LocalDateTime)

    /**
     * Unlike the map-based delete, this one takes no time bound and works on a single segment.
     */
    fun deleteByPassengerIds(segmentId: String, passengerIds: List<String>)
}
