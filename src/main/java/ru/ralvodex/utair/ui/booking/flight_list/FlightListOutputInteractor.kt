/*
 * Records a newly chosen flight date in the cached booking data, then decides whether the cached
 * flight search result is still valid. Both `Params` variants produce updated `FlightSearchParams`
 * through a local overload, and that work runs inside `dataCache.update` within
 * `Single.fromCallable`, so nothing happens until the `Single` is subscribed. The search result is
 * kept only when both dates come out unchanged; otherwise it is cleared.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import io.reactivex.Single
import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.isBeforeOrEqual
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class FlightListOutputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<BookingData>
) : BaseUtairRxSingleInteractor<FlightListOutputInteractor.Params, Any>(appTaskScheduler) {

    /**
     * `DirectionBased` changes the date of one leg, and `DateBased` replaces both dates together,
     * where a null return date means no return leg.
     */
    sealed class Params {
        data class DirectionBased(
            val isForwardDirection: Boolean,
            val selectedDate: LocalDate
        ) : Params()

        data class DateBased(
            val departureDate: LocalDate,
            val returnDate: LocalDate?
        ) : Params()
    }

    override fun createSingle(params: Params): Single<Any> {
        fun getUpdatedFlightSearchParams(
            params: Params.DirectionBased,
            cachedData: BookingData
        ): FlightSearchParams {
            // A forward selection replaces the departure date and any other selection replaces the
            // return date. All remaining search fields are copied unchanged. This throws if the
            // cache holds no search params yet.
            var updatedParams = if (params.isForwardDirection) {
                cachedData.flightSearchParams!!.copy(
                    departureDate = params.selectedDate
                )
            } else {
                cachedData.flightSearchParams!!.copy(
                    returnDate = params.selectedDate
                )
            }
            // Only a forward change is corrected: with a return on the 10th, a new departure on
            // the 12th moves the return to the 12th. A backward selection earlier than the
            // departure is kept as given.
            if (params.isForwardDirection && updatedParams.returnDate != null) {
                if (updatedParams.returnDate!!.isBefore(updatedParams.departureDate)) {
                    updatedParams = updatedParams.copy(
                        returnDate = updatedParams.departureDate
                    )
                }
            }
            return updatedParams
        }

        fun getUpdatedFlightSearchParams(
            params: Params.DateBased,
            cachedData: BookingData
        ): FlightSearchParams {
            // The `require` check throws `IllegalArgumentException` inside the callable, so an
            // invalid pair reaches subscribers as an error on the `Single`, and the cache update
            // is abandoned.
            require(params.returnDate == null || params.departureDate.isBeforeOrEqual(params.returnDate!!)) {
                "Forward date ${params.departureDate} must be before or equal to return date ${params.returnDate}"
            }

            return cachedData.flightSearchParams!!.copy(
                departureDate = params.departureDate,
                returnDate = params.returnDate
            )
        }

        return Single.fromCallable {
            dataCache.update {
                val oldLocalParams = it.flightSearchParams
                val newLocalParams = when (params) {
                    is Params.DirectionBased -> getUpdatedFlightSearchParams(params, it)
                    is Params.DateBased -> getUpdatedFlightSearchParams(params, it)
                }
                val oldFlightSearchResult = it.flightSearchResult
                // Only the dates decide here, because the other fields are copied from the old
                // params. If the old params were null, the old dates read as null and differ from
                // the non-null departure date, so the result is cleared.
                val newFlightSearchResult =
                    if (oldLocalParams?.departureDate == newLocalParams.departureDate
                            && oldLocalParams?.returnDate == newLocalParams.returnDate) {
                        oldFlightSearchResult
                    } else {
                        null
                    }
                it.copy(
                    flightSearchParams = newLocalParams,
                    flightSearchResult = newFlightSearchResult
                )
            }
        }
    }
}
