/*
 * Looks up a booking for online check-in, or reuses the one already held in the shared DataCache,
 * and turns the cached result into the screen model. A fresh search refreshes remote config and
 * loads the booking. It rejects the booking when web check-in is closed on its first segment and
 * moves infants next to their parents. It then drops active boarding passes of unchecked
 * passengers and stores new CheckInData with preselected passengers and status card numbers. Card
 * numbers come from the response first, then from the user profile, then from document fill
 * history. Both paths finish by reading the cache, so it must hold a response by then.
 */
package ru.ralvodex.utair.ui.checkin.search

import io.reactivex.Completable
import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.domain.repositories.seats.SkipSeatSelectionRepository
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.errors.CheckInNotAvailableException
import ru.ralvodex.utair.ui.checkin.search.models.BookingSearchPM
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.profile.getFullProfile
import ru.ralvodex.utair.ui.profile.models.FullUserProfile
import ru.ralvodex.utair.ui.profile.profileMatches
import ru.ralvodex.utair.ui.util.RemoteConfig

class BookingSearchInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<CheckInData>,
    private val utairService: UtairService,
    private val userProfile: RxUserProfile,
    private val docHistoryRepository: DocHistoryRepository,
    private val appSettings: AppSettingsStorage,
    private val boardingPassRepository: BoardingPassRepository,
    private val remoteConfig: RemoteConfig,
    private val skipSeatSelectionRepository: SkipSeatSelectionRepository
) : BaseUtairRxSingleInteractor<BookingSearchInputInteractor.Params, BookingSearchPM>(appTaskScheduler) {

    override fun createSingle(params: Params): Single<BookingSearchPM> {
        // Both cached values feed needSearch below, which decides whether a network request is
        // made at all.
        val oldParams = dataCache.get().bookingSearchParams
        val oldResponse = dataCache.get().bookingSearchResponse
        skipSeatSelectionRepository.setShowSkipSeatSelectionWarning(true)
        // A retry reuses the cached params, so it needs an earlier search; this throws while the
        // Single is being built rather than emitting an error through it.
        if (params.retrySearch && oldParams == null) {
            throw IllegalStateException("retry search requested, but no old search params")
        }
        val searchParams = if (params.retrySearch) oldParams else params.bookingSearchParams
        // A search runs when forced, when either cached value is missing or when the params
        // differ; equal params with a cached response reuse the cache.
        val needSearch = params.forceCleanSearch || oldParams == null || oldResponse == null || searchParams != oldParams

        return when {
            // Null searchParams, e.g. Params(null) with nothing cached, takes the else branch,
            // where createResultModelFromCache emits an error because no response is cached.
            searchParams != null && needSearch -> remoteConfig.fetchLive()
                .flatMap { utairService.findBooking(searchParams) }
                .map { it.apply { segments.first().ensureCheckInIsOpen() } }
                .map { it.sortAttachedInfantsInResponse() }
                .flatMap { response ->
                    val responseWithFullProfileRequest = userProfile.getFullProfile()
                        .map { profileData -> Pair<BookingSearchResponse, FullUserProfile?>(response, profileData) }
                        .toSingle(response to null)
                    // boarding passes of not yet checked-in passengers are dropped before the new check-in
                    Completable.fromCallable {
                        // Maps each segment id to the sids of NotChecked passengers; keys are
                        // asserted non-null before removal, and the profile request starts only
                        // after the removal completes.
                        response.passengers.mapValues { (_, passengers) ->
                            passengers
                                .filter { it.checkInStatus == CheckInStatus.NotChecked }
                                .map { it.sid }
                        }.also { boardingPassRepository.removeActiveByPassengerIds(it.mapKeys { (segmentId, _) -> segmentId!! }) }
                    }
                        .andThen(responseWithFullProfileRequest)
                }
                .doOnSuccess { (response, profile) ->
                    dataCache.update {
                        // Replaces the whole cached CheckInData; selected ids are the uids of
                        // NotChecked passengers on the first segment, or an empty set if that
                        // segment has no passenger list.
                        CheckInData(
                            bookingSearchResponse = response, bookingSearchParams = searchParams,
                            selectedPassengerIds = response.passengers[response.segments.first().id]
                                ?.filter { it.checkInStatus == CheckInStatus.NotChecked }
                                ?.map { it.uid }
                                ?.toSet() ?: emptySet(),
                            documentsInfo = response.prepareDocuments(profile)
                        )
                    }
                }
                .doOnError {
                    // Any failure, including a closed check-in, empties the cache, so a later call
                    // cannot fall back on the previous booking.
                    dataCache.update {
                        CheckInData()
                    }
                }
                .flatMap { createResultModelFromCache() }

            else -> createResultModelFromCache()
        }
    }

    private fun BookingSearchResponse.prepareDocuments(profile: FullUserProfile?): Map<String, PassengerDocuments> {
        // Keys are passenger uids; across all segments the first non-empty card number seen for a
        // uid is kept, because getOrPut ignores later ones.
        val docsToFill = mutableMapOf<String, String>()
        passengers
            .asSequence()
            .flatMap { (_, passengers) ->
                passengers
                    .asSequence()
                    .filter { !it.statusCardNumber().isNullOrEmpty() }
            }
            .forEach { passenger -> docsToFill.getOrPut(passenger.uid) { passenger.statusCardNumber()!! } }

        // Local lookups run only for passengers of the first map entry whose uid got no card from
        // the response; the profile is tried before fill history.
        passengers.entries.first().value
            .let { passengers -> passengers.map { it.uid }.minus(docsToFill.keys).let { uids -> passengers.filter { uids.contains(it.uid) } } }
            .forEach { passenger ->
                tryExtractStatusCardsFromLocalData(passenger, profile)?.let { statusCardNumber ->
                    docsToFill[passenger.uid] = statusCardNumber
                }
            }

        return docsToFill
            .mapValues { (_, document) ->
                PassengerDocuments(statusCardNumber = document)
            }
    }

    private fun tryExtractStatusCardsFromLocalData(
        passenger: BookingSearchResponse.Passenger,
        profile: FullUserProfile?
    ): String? = tryExtractStatusCardsFromProfile(passenger, profile) ?: tryExtractStatusCardsFromFillHistory(passenger)

    private fun tryExtractStatusCardsFromProfile(
        passenger: BookingSearchResponse.Passenger,
        profile: FullUserProfile?
    ): String? = profile
        .takeIf { it?.profile?.statusCardNumber != null }
        ?.takeIf {
            // The profile card is used only when the profile has one and profileMatches the
            // passenger's name and booking birth date; without a birth date the value passed is
            // null.
            profileMatches(
                it!!.profile, it.documents,
                passenger.firstName.orEmpty(), passenger.lastName.orEmpty(),
                passenger.passengerDocument?.birthDate?.toLocalDate()
            )
        }?.profile?.statusCardNumber


    /**
     * Without a booking birth date this returns null; history is queried for exactly that day,
     * names are compared ignoring case, and the first match's card number is returned, which may
     * itself be null.
     */
    private fun tryExtractStatusCardsFromFillHistory(
        passenger: BookingSearchResponse.Passenger
    ): String? = passenger.passengerDocument?.birthDate?.toLocalDate()
        ?.let { bookingBirthday ->
            docHistoryRepository.getAll(bookingBirthday, bookingBirthday)
                .find { filledDocument ->
                    filledDocument.firstName.toUpperCase() == passenger.firstName?.toUpperCase()
                        && filledDocument.lastName.toUpperCase() == passenger.lastName?.toUpperCase()
                }?.statusCardNumber
        }

    private fun BookingSearchResponse.Segment.ensureCheckInIsOpen() {
        // The exception ends the search chain, so doOnError clears the cache.
        if (!webCheckInOpen) throw CheckInNotAvailableException()
    }

    /*
    * Attached infants are moved right after their parent passenger
    * */
    private fun BookingSearchResponse.sortAttachedInfantsInResponse(): BookingSearchResponse {
        val sortedPassengers = this.passengers.mapValues { (_, passengers) ->
            val attachedInfants = passengers.filterIndexed { index, passenger ->
                passenger.parentId != null &&
                        (index == 0 || passengers[index - 1].sid != passenger.parentId)
            }
            when {
                attachedInfants.isNotEmpty() -> {
                    passengers.minus(attachedInfants).toMutableList().run {
                        attachedInfants.forEach { infant ->
                            val parentIndex = indexOfFirst { it.sid == infant.parentId }
                            // If no passenger has the parent's sid, indexOfFirst gives -1 and the
                            // infant is inserted at index 0.
                            add(parentIndex + 1, infant)
                        }
                        this
                    }
                }
                else -> passengers
            }
        }

        return this.copy(passengers = sortedPassengers)
    }

    private fun createResultModelFromCache(): Single<BookingSearchPM> = Single
        .fromCallable {
            // Runs on subscription, so a missing response surfaces as an error of the returned
            // Single.
            val checkInResponse = dataCache.get().bookingSearchResponse ?: throw IllegalStateException("no check-in response found in cache")
            // A stored value under this key means the through check-in rules should not be shown
            // again.
            val rulesAreShown = appSettings.getValue("through_check_in_do_not_show") != null
            BookingSearchPM(showThroughCheckInInfoScreen = checkInResponse.isThroughCheckIn && !rulesAreShown)
        }

    /**
     * The primary constructor is private, so only the two flag combinations below can be created.
     */
    data class Params private constructor(
        internal val bookingSearchParams: BookingSearchParams?,
        internal val forceCleanSearch: Boolean,
        internal val retrySearch: Boolean
    ) {
        /**
         * A normal search: reuses the cache when these params equal the cached ones.
         */
        constructor(params: BookingSearchParams?) : this(
            bookingSearchParams = params,
            forceCleanSearch = false, retrySearch = false
        )

        /**
         * A retry: takes the cached params and always sends a new request.
         */
        constructor() : this(bookingSearchParams = null, forceCleanSearch = true, retrySearch = true)
    }
}
