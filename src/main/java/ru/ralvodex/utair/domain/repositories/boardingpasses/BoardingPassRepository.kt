/*
 * Declares the boarding-pass data contract. It covers fetching and updating passes for a nullable
 * user id, synchronous lookups of segments, passengers and passes, live Observables of passes and
 * counts, and check-in cancellation. Reactive methods return Single, Completable or Observable,
 * while lookups return values or nullables directly.
 */
package ru.ralvodex.utair.domain.repositories.boardingpasses

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.checkin.UpgradeCancelCheckInParams

interface BoardingPassRepository{

    fun fetchPasses(userId: String?, params: BoardingPassListGetParams): Single<List<String>>

    fun findAttachedInfantSid(rloc: String, adultSid: String): String?

    fun removeActiveByPassengerIds(adultIdMap: Map<String, List<String>>)

    fun getSegmentById(id: String): Segment?

    fun getPassengers(orderViewUid: String): List<Passenger>

    /**
     * The result maps String keys to String lists, the same shape that removeActiveByPassengerIds
     * and sendToEmail accept.
     */
    fun cancelCheckIn(params: UpgradeCancelCheckInParams): Single<Map<String, List<String>>>

    fun updatePasses(userId: String?): Completable

    fun getUnlinkedPasses(userId: String?): List<BoardingPass>

    fun getSegmentsByRloc(rloc: String): List<Segment>

    /**
     * The optional trigger defaults to null and has an unconstrained element type, so an
     * Observable of any type can be passed.
     */
    fun activePassesLive(userId: String?, trigger: Observable<*>? = null): Observable<List<BoardingPass>>

    fun activePassCountLive(userId: String?, trigger: Observable<*>? = null): Observable<Int>

    fun inactivePassCountLive(userId: String?, trigger: Observable<*>? = null): Observable<Int>

    fun getFirstWithSegmentId(id: String): BoardingPass?

    fun getByTicketNumbers(tickets: List<String>): List<BoardingPass>

    fun cancelCheckInAndRemovePasses(orderViewUid: String, passengers: List<String>): Completable

    fun sendToEmail(orderViewUid: String, passengers: Map<String, List<String>>): Completable

    fun clearCache(userId: String?)
}
