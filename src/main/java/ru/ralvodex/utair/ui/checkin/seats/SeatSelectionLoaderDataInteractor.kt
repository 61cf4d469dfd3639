/*
 * Supplies the city names and flight tabs for the seat map loading state. It uses the data given
 * at construction if there is any, and otherwise builds the same data from the cached booking
 * search response for the requested segment. The identity scheduling transformer means this
 * interactor adds no thread switching of its own.
 */
package ru.ralvodex.utair.ui.checkin.seats

import io.reactivex.Single
import io.reactivex.SingleTransformer

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionLoaderPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class SeatSelectionLoaderDataInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val dataCache: DataCache<CheckInData>,
        private val initialData: SeatSelectionLoaderPM?
) : BaseUtairRxSingleInteractor<SeatSelectionLoaderDataInteractor.Params, SeatSelectionLoaderPM>(appTaskScheduler) {

    override fun createSingle(params: Params): Single<SeatSelectionLoaderPM> {
        // fromCallable delays the cache lookup until subscription. Non-null initial data always
        // wins over the cache.
        return Single.fromCallable {
            initialData ?: createFromCache(params.segmentId)
        }
    }

    /**
     * The cache must already hold a booking search response and the segment id must exist;
     * otherwise indexOfFirst returns -1 and indexing with it throws. Example: for segments s1, s2
     * and s3 with id s2, the selected tab index is 1 and all three flight numbers become tabs.
     */
    private fun createFromCache(segmentId: String): SeatSelectionLoaderPM {
        val searchRes = dataCache.get().bookingSearchResponse!!

        val segmentIndex = searchRes.segments
                .indexOfFirst { it.id == segmentId }

        val segment = searchRes.segments[segmentIndex]

        // Missing city names and flight numbers become empty strings instead of failing.
        val departureCityName = segment.departureCityName.orEmpty()
        val arrivalCityName = segment.arrivalCityName.orEmpty()

        val allSegments = searchRes.segments.map { it.flightNumberFull.orEmpty() }
        return SeatSelectionLoaderPM(
                departureCityName = departureCityName,
                arrivalCityName = arrivalCityName,
                selectedTabIndex = segmentIndex,
                flightNumbers = allSegments
        )
    }

    /**
     * Returns the source unchanged, so the stream runs wherever the caller subscribes.
     */
    private var schedulingTransformer: SingleTransformer<SeatSelectionLoaderPM, SeatSelectionLoaderPM> =
            SingleTransformer { observable -> observable }

    override fun getSchedulingTransformer(): SingleTransformer<SeatSelectionLoaderPM, SeatSelectionLoaderPM> {
        return schedulingTransformer
    }

    data class Params(
            val segmentId: String
    )
}
