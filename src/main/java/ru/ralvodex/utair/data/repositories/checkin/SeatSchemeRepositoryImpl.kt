/*
 * Serves seat maps for check-in and for booking from the remote service and caches the built
 * layouts in memory. Check-in layouts are cached per segment id with no expiry until
 * clearCheckInSeatSchemeCache is called. Booking layouts are fetched for all segments at once,
 * keyed by segment index, and used for only 30 seconds after the last save. Each getter tries its
 * cache first and subscribes to the matching fetch only on a miss; the fetch then stores its
 * result.
 */
package ru.ralvodex.utair.data.repositories.checkin

import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import ru.ralvodex.utair.core.util.checkBackgroundThread
import ru.ralvodex.utair.data.mappers.seats.toDomainModel
import ru.ralvodex.utair.data.util.seats.SeatLayoutBuilder
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository
import ru.ralvodex.utair.network.services.UtairService
import timber.log.Timber

class SeatSchemeRepositoryImpl(
        private val utairService: UtairService
): SeatSchemeRepository {

    // caches each check-in seats scheme (for each flight segment)
    private val checkInSeatSchemeCache = ConcurrentHashMap<String, SeatsLayout>(5)
    // caches each booking seats scheme (for each flight segment)
    private val bookingSeatSchemeCache = ConcurrentHashMap<Int, SeatsLayout>(5)
    /**
     * Epoch millis of the last booking cache refill. Because it starts at 0, the cache counts as
     * obsolete until the first fetch succeeds. It is volatile so that a write made on the fetch
     * thread is visible to readers on other threads.
     */
    @Volatile private var bookingSeatSchemeCacheLastSave = 0L

    /**
     * The cache key is segmentId alone, so a cached layout is returned whatever names or rloc are
     * passed. A null from the map leaves the Maybe empty, which switches to the network fetch.
     */
    override fun getCheckInSeatScheme(firstName: String, lastName: String, rloc: String, segmentId: String): Single<SeatsLayout> {
        return Maybe.fromCallable<SeatsLayout> { checkInSeatSchemeCache[segmentId] }
                .switchIfEmpty(fetchCheckInSeatScheme(firstName, lastName, rloc, segmentId))
    }

    override fun getBookingSeatScheme(serviceSegment: ServiceSegment): Maybe<SeatsLayout> {
        return Maybe.fromCallable<SeatsLayout> {
            return@fromCallable bookingSeatSchemeCache[serviceSegment.segmentIndex]
                    // an obsolete cached layout is ignored
                    .let { if (isBookingSeatCacheObsolete()) null else it }
                    .also { if (it != null) Timber.e("getting segment seats layout from cache") }
        }.switchIfEmpty(fetchBookingSeatScheme().flatMapMaybe { schemeBySegment ->
            schemeBySegment[serviceSegment.segmentIndex]?.let {
                // On a miss, every segment is fetched and the whole cache is refilled. An index
                // absent from the response, such as one whose cabins were empty, gives an empty
                // Maybe.
                Maybe.just(it)
            } ?: Maybe.empty()
        })
    }

    override fun clearCheckInSeatSchemeCache() {
        checkInSeatSchemeCache.clear()
    }

    private fun isBookingSeatCacheObsolete(): Boolean {
        // Example: for a save at 1000 ms, a check at 31000 gives 30000, which is not obsolete; a
        // check at 31001 is obsolete.
        return System.currentTimeMillis() - bookingSeatSchemeCacheLastSave > 30 * 1000 // 30 seconds
    }

    private fun fetchCheckInSeatScheme(firstName: String, lastName: String, rloc: String, segmentId: String): Single<SeatsLayout> {
        return utairService.getCheckInSeatsScheme(firstName, lastName, rloc, segmentId)
                .map { schemeResponse ->
                    checkBackgroundThread()
                    // Null cabins become an empty list, while a null legend is passed on as null.
                    return@map SeatLayoutBuilder.build(
                            schemeResponse.cabins?.map { it.toDomainModel() } ?: emptyList(),
                            schemeResponse.legend?.map { it.toDomainModel() }
                    )
                }
                .doOnSuccess { segmentSeatScheme ->
                    checkInSeatSchemeCache[segmentId] = segmentSeatScheme
                }
    }

    /**
     * A missing segments list or a segment without segmentIndex throws inside map and fails the
     * Single. In that case doOnSuccess never runs, so the old cache and timestamp stay.
     */
    private fun fetchBookingSeatScheme(): Single<Map<Int, SeatsLayout>> {
        return utairService.getBookingSeatsScheme()
                .map { schemeResponse ->
                    checkBackgroundThread()
                    schemeResponse.segments!!.asSequence()
                            .filter { it.cabins?.isNotEmpty() ?: false } // segments without cabins are skipped
                            .associate { segmentSeatSchemeResponse ->
                        val segmentIndex = segmentSeatSchemeResponse.segmentIndex
                                ?: error("segment scheme has no segmentIndex")
                        val segmentScheme = SeatLayoutBuilder.build(
                                segmentSeatSchemeResponse.cabins?.map { it.toDomainModel() } ?: emptyList(),
                                segmentSeatSchemeResponse.legend?.map { it.toDomainModel() }
                        )
                        // If two segments share an index, associate keeps the later one.
                        segmentIndex to segmentScheme
                    }
                }
                .doOnSuccess { newCache ->
                    with(bookingSeatSchemeCache) {
                        // Clearing first drops segments that are absent from the new response, so
                        // the cache reflects only the latest fetch.
                        clear()
                        putAll(newCache)
                    }
                    // The timestamp is set after the refill, which restarts the 30-second window
                    // for every cached segment at once.
                    bookingSeatSchemeCacheLastSave = System.currentTimeMillis()
                }
    }


}
