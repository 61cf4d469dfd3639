/*
 * Keeps boarding passes and their check-in booking data in step between the Utair network service
 * and local persistence. A pass-list fetch sends params to the service and stores the booking data
 * from the response: identities, segments, upgrades, passengers and documents. It then inserts the
 * pass models and returns their ids. A refresh reuses that path: it groups the active stored
 * passes by segment, builds request params from each group's first pass, and records the refresh
 * time once the fetch completes. Every read chooses a guest or a user query through isGuest, and
 * user queries require a non-null userId.
 */
package ru.ralvodex.utair.data.repositories.boardingpasses

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.core.util.alsoLogIfNull
import ru.ralvodex.utair.core.util.resubscribeWhen
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.data.db.AppDatabase
import ru.ralvodex.utair.data.db.models.boardingpasses.BoardingPassDbModel
import ru.ralvodex.utair.data.db.models.bookingidentity.BookingIdentityDbModel
import ru.ralvodex.utair.data.db.models.checkin.document.CheckInDocumentDbModel
import ru.ralvodex.utair.data.db.models.checkin.passenger.CheckInPassengerDbModel
import ru.ralvodex.utair.data.db.models.checkin.segment.CheckInSegmentDbModel
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence
import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.document.CheckInDocumentPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.passenger.CheckInPassengerPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.segment.CheckInSegmentPersistence
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.db.persistense.upgrade.UpgradePersistence
import ru.ralvodex.utair.data.mappers.boardingpasses.toDatabasePassModelList
import ru.ralvodex.utair.data.mappers.boardingpasses.toDomainModel
import ru.ralvodex.utair.data.mappers.checkin.toNetworkModel
import ru.ralvodex.utair.data.mappers.checkin.document.toDatabaseModel
import ru.ralvodex.utair.data.mappers.checkin.passenger.toDatabaseModel
import ru.ralvodex.utair.data.mappers.checkin.passenger.toDomainModel
import ru.ralvodex.utair.data.mappers.checkin.segment.toDatabaseModel
import ru.ralvodex.utair.data.mappers.checkin.segment.toDomainModel
import ru.ralvodex.utair.data.mappers.upgrade.toDatabaseModel
import ru.ralvodex.utair.data.util.cache.CacheHelper
import ru.ralvodex.utair.domain.models.isGuest
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.checkin.UpgradeCancelCheckInParams
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.network.models.BoardingPassListGetResponse
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.util.patchedRloc
import ru.ralvodex.utair.network.services.UtairService

import timber.log.Timber

/**
 * Holds no mutable state of its own. Persisted rows and the refresh flag and time kept by
 * cacheHelper are the only state shared across calls, and appDatabase is used only to group writes
 * into transactions.
 */
class BoardingPassRepositoryImpl(
        private val utairService: UtairService,
        private val appDatabase: AppDatabase,
        private val boardingPassPersistence: BoardingPassPersistence,
        private val orderPersistence: OrderPersistence,
        private val bookingIdentityPersistence: BookingIdentityPersistence,
        private val checkInPassengerPersistence: CheckInPassengerPersistence,
        private val checkInSegmentPersistence: CheckInSegmentPersistence,
        private val checkInDocumentPersistence: CheckInDocumentPersistence,
        private val upgradePersistence: UpgradePersistence,
        private val cacheHelper: CacheHelper
) : BoardingPassRepository {

    /**
     * Booking data is saved in the first doOnSuccess, before the passes are mapped and inserted,
     * so segments, passengers and documents are already stored when the pass rows arrive. An
     * exception thrown inside either doOnSuccess ends the Single with an error instead of emitting
     * ids.
     */
    override fun fetchPasses(userId: String?, params: BoardingPassListGetParams): Single<List<String>> {
        return Single.fromCallable { params }
                .flatMap { params ->
                    utairService.getBoardingPassList(params)
                            .doOnSuccess {
                                // Runs for every successful response, including one whose data
                                // list is null, which then stores no groups but still replaces the
                                // upgrades.
                                saveBookingDataToStorage(it)
                            }

                            .map { it.toDatabasePassModelList(userId) }
                            .doOnSuccess { boardingPassPersistence.insertPasses(it) }
                            .map { it.map { it.id } }
                }
    }

    override fun getFirstWithSegmentId(segmentId: String): BoardingPass? {
        // Returns null when no stored pass has this segment id.
        return boardingPassPersistence.selectFirstWithSegmentId(segmentId)?.toDomainModel()
    }

    override fun getByTicketNumbers(ticketNumbers: List<String>): List<BoardingPass> {
        return boardingPassPersistence.selectByTicketNumbers(ticketNumbers).map { it.toDomainModel() }
    }

    /**
     * The cutoff is exactly one day before now: at 12:00, only ticket numbers of orders dated
     * before 12:00 on the previous day are passed to the query, while the query itself receives
     * the current time.
     */
    override fun getUnlinkedPasses(userId: String?): List<BoardingPass> {
        val time = LocalDateTime.now()
        val oneDayAgo = time.minusDays(1)
        val allTicketNumbers = orderPersistence.selectAllTicketNumbersBeforeDate(oneDayAgo)
        val passesDb = if (isGuest(userId))
            boardingPassPersistence.selectInactiveUnlinkedGuestPasses(time, allTicketNumbers)
        else
            boardingPassPersistence.selectInactiveUnlinkedUserPasses(userId!!, time, allTicketNumbers)
        return passesDb.map { it.toDomainModel() }

    }

    override fun getSegmentById(segmentId: String): Segment? {
        // findById yields a list, so only its first row is mapped, and an empty list gives null.
        return checkInSegmentPersistence.findById(segmentId).firstOrNull()?.toDomainModel()
    }

    override fun getSegmentsByRloc(rloc: String): List<Segment> {
        return checkInSegmentPersistence.findByRloc(rloc).map { it.toDomainModel() }
    }

    override fun getPassengers(segmentId: String): List<Passenger> {
        return checkInPassengerPersistence.findBySegmentId(segmentId).map { it.toDomainModel(null, null) }
    }

    override fun findAttachedInfantSid(segmentId: String, passengerSid: String): String? {
        return checkInPassengerPersistence.findAttachedInfantSid(segmentId, passengerSid)
    }

    /**
     * Sends one request per segment and passenger pair, so {"s1": ["a", "b"], "s2": ["c"]} makes
     * three calls. Because flatMap merges them, the calls may run concurrently. The Completable
     * completes once all of them succeed, fails on the first error, and completes at once for an
     * empty map.
     */
    override fun sendToEmail(email: String, segmentPassengerSids: Map<String, List<String>>): Completable {
        return Observable.fromIterable(segmentPassengerSids.entries)
                .flatMap { (segmentId, passengerSids) ->
                    Observable.fromIterable(passengerSids)
                            .flatMapSingle { sid ->
                                utairService.sendBoardingPass(
                                        segmentId = segmentId,
                                        passengerId = sid,
                                        email = email
                                )
                            }
                }
                .ignoreElements()
    }

    /**
     * Not part of the interface; it discards the response body and is the first step of
     * cancelCheckInAndRemovePasses.
     */
    fun cancelCheckIn(segmentId: String, passengerSids: List<String>): Completable {
        return utairService.cancelCheckIn(segmentId, passengerSids).toCompletable()
    }

    override fun cancelCheckIn(params: UpgradeCancelCheckInParams): Single<Map<String, List<String>>> {
        return utairService.cancelCheckIn(params.toNetworkModel())
                .map {
                    // Maps each segment id to its refused passengers, with a missing id becoming
                    // an empty-string key and a missing list becoming empty. If several segments
                    // share a key, toMap keeps the last one. A null segments list throws inside
                    // map and fails the Single.
                    it.segments!!.map { it.id.orEmpty() to it.faultRefusedPassengers.orEmpty() }.toMap()
                }
    }

    override fun cancelCheckInAndRemovePasses(segmentId: String, passengerSids: List<String>): Completable {
        // andThen runs the local delete only after the server cancel completes, so a failed cancel
        // leaves the stored passes untouched.
        return cancelCheckIn(segmentId, passengerSids)
                .andThen(Completable.fromAction {
                    boardingPassPersistence.deleteByPassengerIds(segmentId, passengerSids)
                })
    }

    override fun removeActiveByPassengerIds(segmentIdToPassengerIds: Map<String, List<String>>) {
        // The current time is handed to the delete so that the persistence layer can decide which
        // passes still count as active.
        val time = LocalDateTime.now()
        boardingPassPersistence.deleteActiveByPassengerIds(segmentIdToPassengerIds, time)
    }

    override fun clearCache(userId: String?) {
        cacheHelper.clearCache(userId)
    }

    override fun updatePasses(userId: String?): Completable {
        // Single.just reads the refresh flag when updatePasses is called, not at subscription.
        // When the flag is false, the method completes with no network call and no refresh-time
        // write.
        return Single.just(cacheHelper.getNeedsRefreshFlag(userId))
                .flatMapCompletable {
                    val time = LocalDateTime.now()
                    if (it) fetchPassUpdates(userId, time)
                    else Completable.complete()
                }
    }

    /**
     * Takes three steps: read and group the active passes, turn each group into request params,
     * then fetch through fetchPasses. The refresh time is saved last, and only if every earlier
     * step succeeded.
     */
    private fun fetchPassUpdates(userId: String?, currentTime: LocalDateTime): Completable {

        return Single.fromCallable {
            groupPassesBySegment(userId, currentTime)
        }.map { passes ->

            val segmentParams = passes
                    // remove segments with empty pass group
                    .filter {
                        it.value.isNotEmpty()
                    }
                    .map { (segmentId, passes) ->
                        val identity = findBookingIdentity(passes.first())
                        val passengerIds = passes.map { it.passengerId }
                        BoardingPassListGetParams.Segment(
                                id = segmentId,
                                passengers = passengerIds,
                                flightNumber = identity.flightNumber,
                                lastName = identity.lastName,
                                bookingIdentifier = identity.bookingIdentifier
                        )
                    }
            segmentParams

        }.flatMapCompletable { segmentParams ->
            if (segmentParams.isEmpty()) {
                Completable.complete()
            } else {
                val request = BoardingPassListGetParams(segmentParams)
                fetchPasses(userId, request).toCompletable()
            }
        }.andThen(Completable.fromAction {
            // Stored in epoch milliseconds from System.currentTimeMillis, whereas the queries
            // compare against LocalDateTime values.
            cacheHelper.saveLastRefreshTime(userId, System.currentTimeMillis())
        })
    }

    /**
     * Builds a BookingSearchParams from the pass's flight number, passenger last name and e-ticket
     * number, in that order. Each null field aborts with its own message.
     */
    private fun findBookingIdentity(it: BoardingPassDbModel): BookingSearchParams {
        val flightNumber = checkNotNull(it.flightNumber) { "pass has no flight number" }
        val lastName = checkNotNull(it.passengerLastName) { "pass has no passenger last name" }
        val ticketNumber = checkNotNull(it.eticketNumber) { "pass has no ticket number" }
        return BookingSearchParams(flightNumber, lastName, ticketNumber)
    }

    /**
     * The ticket numbers from all of the user's or guest's orders narrow the active-pass query.
     * Grouping is keyed by segmentId, so each map value holds the passes of one segment.
     */
    private fun groupPassesBySegment(userId: String?, time: LocalDateTime): Map<String, List<BoardingPassDbModel>> {
        val allTicketNumbers = getTicketNumbers(userId)

        val activePasses = if (isGuest(userId)) {
            boardingPassPersistence.selectActiveGuestPasses(time, allTicketNumbers)
        } else {
            boardingPassPersistence.selectActiveUserPasses(userId!!, time, allTicketNumbers)
        }
        Timber.d("updating ${activePasses.size} boarding passes for user ${userId ?: "guest"}")

        return activePasses.groupBy { it.segmentId }
    }

    /**
     * Picks the guest or user order query. Unlike getUnlinkedPasses, it applies no date cutoff.
     */
    private fun getTicketNumbers(userId: String?): List<String> {
        val allTicketNumbers = if (isGuest(userId))
            orderPersistence.selectAllGuestTicketNumbers()
        else
            orderPersistence.selectAllUserTicketNumbers(userId!!)
        return allTicketNumbers
    }

    /**
     * fromCallable recomputes the ticket numbers for every new subscription, and the time is read
     * inside flatMap, so each subscription fixes its own now for the lifetime of that live query.
     */
    override fun activePassesLive(userId: String?, observable: Observable<*>?): Observable<List<BoardingPass>> {
        val original = Observable
                .fromCallable { getTicketNumbers(userId) }
                .flatMap {
                    val time = LocalDateTime.now()
                    if (isGuest(userId))
                        boardingPassPersistence.activeGuestPassesLive(time, it)
                    else
                        boardingPassPersistence.activeUserPassesLive(userId!!, time, it)
                }

                .map { it.map { it.toDomainModel() } }
        // The stream is wrapped in resubscribeWhen only when an observable is supplied; otherwise
        // the plain live query is returned.
        return if (observable != null) original.resubscribeWhen(observable)
        else original
    }

    /**
     * Counts inactive passes using only the time taken at subscription, without filtering by order
     * ticket numbers.
     */
    override fun inactivePassCountLive(userId: String?, observable: Observable<*>?): Observable<Int> {
        val original = Observable
                .fromCallable { LocalDateTime.now() }
                .flatMap { time ->
                    if (isGuest(userId))
                        boardingPassPersistence.countInactiveGuestPassesLive(time)
                    else
                        boardingPassPersistence.countInactiveUserPassesLive(userId!!, time)
                }

        return if (observable != null) original.resubscribeWhen(observable)
        else original
    }

    /**
     * Same time and ticket-number flow as activePassesLive, but emits the count instead of mapped
     * passes.
     */
    override fun activePassCountLive(userId: String?, observable: Observable<*>?): Observable<Int> {
        val original = Observable
                .fromCallable { getTicketNumbers(userId) }
                .flatMap {
                    val time = LocalDateTime.now()
                    if (isGuest(userId))
                        boardingPassPersistence.countActiveGuestPassesLive(time, it)
                    else
                        boardingPassPersistence.countActiveUserPassesLive(userId!!, time, it)
                }
        return if (observable != null) original.resubscribeWhen(observable)
        else original
    }

    /**
     * Saves booking identities and segments of every pass group, then the upgrades,
     * then the passengers and documents of each group in its own transaction.
     * */
    internal fun saveBookingDataToStorage(response: BoardingPassListGetResponse) {

        // A null data list is treated as empty, so nothing below is written except the upgrades.
        val groups: List<BoardingPassListGetResponse.PassGroup> = response.data.orEmpty()
        // Pairs each group with its extracted identity and drops the groups whose extraction gave
        // null, logging each one. Groups are then bucketed by rloc, and only the group with the
        // most segments is kept per rloc, with null segments counting as zero. For example, groups
        // 0 and 2 with rloc ABC and 1 and 3 segments keep group 2. The final map is keyed by
        // identity.
        val extractedGroups = groups.withIndex()
                .map { (index, group) ->
                    val identity = extractIdentityFromResponse(group, index)
                    identity?.let { it to group }
                            .alsoLogIfNull("failed to extract booking identity, skipping group[$index]")
                }
                .filterNotNull()
                .groupBy { (identity) ->
                    identity.rloc
                }
                .map { (_, group) ->
                    group.maxBy { (_, group) -> group.segments?.size ?: 0 }!!
                }
                .toMap()

        // The first transaction writes identities and segments only for the groups kept per rloc.
        appDatabase.inTransaction {
            extractedGroups.forEach { (identity, group) ->
                bookingIdentityPersistence.insertOrReplace(identity)

                val segments = extractSegments(group, identity)

                segments.forEach { segment ->
                    checkInSegmentPersistence.insertOrReplace(segment)
                }
            }
        }
        // Requires response.upgrades to be non-null. Otherwise the exception ends the method after
        // the identities and segments were written, and before any passengers are saved.
        upgradePersistence.replaceAll(response.upgrades!!.map { it.toDatabaseModel() })

        // Walks every group, including those dropped during deduplication. Each group finds its
        // identity through the rloc of its first segment, so a dropped duplicate still saves its
        // passengers under the identity that was kept.
        groups.forEachIndexed { index, group ->
            val segments = group.segments
            if (segments.isNullOrEmpty()) {
                Timber.e("group $index contains no segments, skipping")
            } else {
                val rloc = segments.first().rloc
                val identity = extractedGroups.keys.find { it.rloc == rloc }
                        ?: run {
                            Timber.e("segment with unknown rloc ${segments.first().rloc}, skipping group[$index]")
                            // Returning from the lambda works like continue, moving on to the next
                            // group.
                            return@forEachIndexed
                        }
                // Each group gets its own transaction, so a group whose extraction fails is logged
                // and skipped while the other groups are still saved.
                val success = appDatabase.inTransaction {
                    saveGroupBookingDataToStorage(identity, group)
                }
                if (!success) {
                    Timber.e("failed to save group[$index] to storage, skipping it")
                }
            }
        }
    }

    /** Extracts passengers and their documents from group and persists them */
    private fun saveGroupBookingDataToStorage(bookingIdentity: BookingIdentityDbModel,
                                              group: BoardingPassListGetResponse.PassGroup): Boolean {

        // Extraction either finishes for the whole group or writes nothing for it. Any exception,
        // for example from a null passengers list, makes the method return false before any
        // passenger row is inserted.
        val segmentData = try {
            extractPassengersAndDocuments(group, bookingIdentity)
        } catch (e: Exception) {
            Timber.e(e, "failed to extract passengers data for booking: $bookingIdentity")
            Timber.e("skipping data save for: $bookingIdentity")
            return false
        }

        // Documents that failed to convert come through as null, so those passengers are saved
        // without a document.
        segmentData.forEach { (passenger: CheckInPassengerDbModel, document: CheckInDocumentDbModel?) ->
            savePassengerAndDocument(passenger, document)
        }

        Timber.d("saved booking data information for rloc=${bookingIdentity.rloc}: segmentCount=${group.segments.orEmpty().size} ")
        logPerSegmentPassengersInDebug(group.segments.orEmpty(), segmentData)

        return true
    }

    /**
     * The passenger row is always inserted, and the document only when present.
     */
    private fun savePassengerAndDocument(passenger: CheckInPassengerDbModel, document: CheckInDocumentDbModel?) {
        checkInPassengerPersistence.insertOrReplace(passenger)

        if (document != null) {
            checkInDocumentPersistence.insertOrReplace(document)
        } else {
            Timber.e("failed to extract passenger ${passenger.lastName} document, skipping document save")
        }
    }

    /**
     * Segments with no inner segment id are logged and filtered out before flatMap, which is why
     * the non-null assertion below holds. Passengers must be non-null in every segment that
     * remains.
     */
    private fun extractPassengersAndDocuments(group: BoardingPassListGetResponse.PassGroup,
                                              bookingIdentity: BookingIdentityDbModel):
            List<Pair<CheckInPassengerDbModel,
                    CheckInDocumentDbModel?>> = group
            .segments.orEmpty()
            .filter {
                val segmentId = it.segment?.id
                if (segmentId == null) {
                    Timber.e("saving data for passengers of rloc='${bookingIdentity.rloc}': segment id not found, skipping segment passengers")
                }
                it.segment?.id != null
            }
            .flatMap { segmentOuter ->

                val segmentId = segmentOuter.segment?.id!!
                // Produces one passenger and document pair per passenger, with every passenger
                // stamped with the identity's rloc and this segment's id.
                segmentOuter.passengers!!.map { passenger ->

                    val passengerDb = passenger.toDatabaseModel(bookingIdentity.rloc, segmentId)
                    val documentDb = extractDocument(segmentId, passenger, bookingIdentity)

                    passengerDb to documentDb
                }

            }

    /**
     * Any conversion error, including a null sid, is caught and logged, and null is returned. A
     * passenger without a passengerDocument also yields null, but without a log line at this
     * point.
     */
    private fun extractDocument(segmentId: String, passenger: BookingSearchResponse.Passenger, bookingIdentity: BookingIdentityDbModel): CheckInDocumentDbModel? {
        var document: CheckInDocumentDbModel? = null
        try {
            document = passenger.passengerDocument?.toDatabaseModel(
                    passenger.sid!!,
                    segmentId,
                    bookingIdentity.rloc)
        } catch (e: Exception) {
            Timber.e(e, "document conversion error for passenger '${passenger.fullName()}'")
        }
        return document
    }

    /**
     * Skips outer segments whose inner segment is null, and stamps every kept segment with the
     * identity's rloc rather than the segment's own.
     */
    private fun extractSegments(group: BoardingPassListGetResponse.PassGroup, bookingIdentity: BookingIdentityDbModel) =
            group.segments.orEmpty()
                    .mapNotNull {
                        val segment = it.segment
                        segment?.toDatabaseModel(rloc = bookingIdentity.rloc)
                    }

    /**
     * Reads rloc, flight number and the first passenger's last name from the group's first
     * segment. Each missing value goes through throwInDebug, and when that yields null the method
     * returns null so the caller can skip the group.
     */
    private fun extractIdentityFromResponse(input: BoardingPassListGetResponse.PassGroup, index: Int): BookingIdentityDbModel? {

        checkGroupSegmentsHaveSameRloc(input)

        val firstSegmentOuter = input.segments?.firstOrNull()
                ?: throwInDebug(IllegalStateException("pass group contains no segments, index=$index"), null)
                ?: return null

        val rloc = firstSegmentOuter.rloc
                ?: throwInDebug(IllegalStateException("failed to extract rloc for pass group, index=$index)"), null)
                ?: return null

        val flightNumber = firstSegmentOuter.segment?.flightNumber
                ?: throwInDebug(IllegalStateException("failed to extract flight number for pass group, index=$index)"), null)
                ?: return null

        val lastName = firstSegmentOuter.passengers?.firstOrNull()?.lastName
                ?: throwInDebug(IllegalStateException("failed to extract last name for pass group, index=$index)"), null)
                ?: return null

        // Takes the first boarding pass whose ticket number is not blank, so blank or missing
        // numbers on earlier passes are passed over.
        var ticketNumber = input.boardingPasses?.firstOrNull { !it.boardingPass?.ticketNumber.isNullOrBlank() }
                ?.boardingPass?.ticketNumber
        if (ticketNumber == null) {
            Timber.e("warning: failed to find ticket number, using pnr, " +
                    "but expect problems with 'boarding-pass-all' request")
        }
        // Falls back to the patched rloc, so the identity always carries a non-null ticket value.
        ticketNumber = ticketNumber ?: rloc.patchedRloc()

        return BookingIdentityDbModel(rloc, flightNumber, lastName, ticketNumber)
    }

    private fun checkGroupSegmentsHaveSameRloc(input: BoardingPassListGetResponse.PassGroup) {
        // does nothing in this build
    }

    private fun logPerSegmentPassengersInDebug(segments: List<BoardingPassListGetResponse.SegmentOuter>,
                                               segmentPassengers: List<Pair<CheckInPassengerDbModel, CheckInDocumentDbModel?>>) {
        // does nothing in this build
    }
}
