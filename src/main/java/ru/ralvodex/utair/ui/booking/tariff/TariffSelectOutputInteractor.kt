/*
 * Saves the chosen tariff into the cached booking data as the forward or return offer.
 * createSingle wraps a DataCache.update call in Single.fromCallable. saveSelectedOffer returns a
 * copy of the booking data with one offer replaced and the other direction's offer kept.
 */
package ru.ralvodex.utair.ui.booking.tariff

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class TariffSelectOutputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<BookingData>
) : BaseUtairRxSingleInteractor<TariffSelectOutputInteractor.Params, Any>(appTaskScheduler){

    data class Params(val isForwardDirection: Boolean, val flightId: String, val tariffCategoryCode: String, val serviceScrollBestValue: Int)

    override fun createSingle(params: Params): Single<Any> {
        return Single.fromCallable {
            dataCache.update {
                saveSelectedOffer(it, params)
            }
        }
    }

    /**
     * Needs a search result in the cache, since !! throws otherwise, and a flight with flightId in
     * the chosen direction's list. The tariff is matched by its code, which TariffInfo carries as
     * categoryCode, not by marketing fare code. A missing code throws with a message naming the
     * direction.
     */
    private fun saveSelectedOffer(data: BookingData, params: Params): BookingData {
        val flightSearchResult = data.flightSearchResult!!
        if (params.isForwardDirection) {
            val flight = flightSearchResult.flightsTo.first { it.id == params.flightId }
            val tariff = flight.tariffs.firstOrNull { it.code == params.tariffCategoryCode }
                    ?: throw RuntimeException("tariff ${params.tariffCategoryCode} is not present in forward flight's tariffs")
            return data.copy(selectedForwardOffer = FlightOffer(flight, tariff))
        } else {
            val flight = flightSearchResult.flightsBack.first { it.id == params.flightId }
            val tariff = flight.tariffs.firstOrNull { it.code == params.tariffCategoryCode }
                    ?: throw RuntimeException("tariff ${params.tariffCategoryCode} is not present in return flight's tariffs")
            return data.copy(selectedReturnOffer = FlightOffer(flight, tariff))
        }
    }
}
