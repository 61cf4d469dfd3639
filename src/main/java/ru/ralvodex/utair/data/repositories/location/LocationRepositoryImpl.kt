/*
 * Finds the name of the city nearest to the device. It takes the last known position, or waits for
 * one fresh update if none is cached. It then asks the dictionary service for the nearest city and
 * emits that city's name, falling back to its code.
 */
package ru.ralvodex.utair.data.repositories.location

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.LocationRequest
import com.patloew.rxlocation.RxLocation
import io.reactivex.Maybe
import ru.ralvodex.utair.domain.repositories.location.LocationRepository
import ru.ralvodex.utair.network.models.FindNearestCityResponse
import ru.ralvodex.utair.network.services.DictionaryService
import timber.log.Timber
import java.util.concurrent.TimeUnit

class LocationRepositoryImpl(
    context: Context,
    private val dictionaryService: DictionaryService
) : LocationRepository {

    private val rxLocation = RxLocation(context)

    /**
     * Lint's permission check is suppressed, so callers must have location permission granted
     * before subscribing.
     */
    @SuppressLint("MissingPermission")
    override fun getLocation(): Maybe<String> {
        return rxLocation.location()
            .lastLocation()
            // if there is no last known location, request a single update
            // with a 5s interval and a timeout
            .switchIfEmpty(
                Maybe.defer {
                    Timber.d("last location is not available, trying to get one from location updates")

                    // Balanced power accuracy, one update only, expiring after 40 seconds to match
                    // the Rx timeout below.
                    val updateRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setInterval(5_000)
                        .setMaxWaitTime(20_000) // 0.5 times timeout
                        .setExpirationDuration(40_000)
                        .setNumUpdates(1)

                    rxLocation.location()
                        .updates(updateRequest)
                        .firstElement()
                        .timeout(40_000, TimeUnit.MILLISECONDS)
                }
            )
            .flatMapSingleElement { location ->
                dictionaryService.findNearestCity(location.latitude, location.longitude, false)
            }
            .flatMap {
                // If city is null, or both name and code are null, the callable returns null, so
                // the Maybe completes empty rather than failing. The also block is attached to
                // code only, so it runs just when name is null and logs if no code exists either.
                Maybe.fromCallable {
                    it.city?.name ?: it.city?.code.also { query ->
                        logIfNullQuery(it, query)
                    }
                }
            }
    }

    private fun logIfNullQuery(it: FindNearestCityResponse, query: String?) {
        if (query == null) {
            Timber.e("failed to extract query from city response: $it")
        }
    }
}
