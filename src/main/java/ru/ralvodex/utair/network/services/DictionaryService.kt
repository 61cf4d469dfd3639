/*
 * Loads reference dictionaries (countries, document types and points) and nearest-city lookups
 * through DictionaryServiceApi. Each full list takes two requests. The first call uses limit 0 and
 * asks only for the total, then flatMap sends a second call with that total as the limit, so a
 * single page holds the whole list. Every returned Single is passed through the transformer from
 * utairService.sessionManager.sessionExpirationGuard(). Because compose is applied after flatMap,
 * that transformer covers the chained pair of requests, not just the second one.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Single

import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.network.models.DictionaryPointsResponse
import ru.ralvodex.utair.network.models.DocumentInfo
import ru.ralvodex.utair.network.models.FindNearestCityResponse
import ru.ralvodex.utair.network.models.PagedResponse
import ru.ralvodex.utair.network.models.PointNM

class DictionaryService internal constructor(
    private val utairService: UtairService,
    private val serviceApi: DictionaryServiceApi
) {

    /**
     * Example: if the first response reports total 250, the second call asks for offset 0, limit
     * 250 and get_total false. A reported total of 0 leads to a second call with limit 0.
     */
    fun getSirenaCountries(): Single<PagedResponse<Country>> {
        return serviceApi.getSirenaCountries(
            offset = 0,
            limit = 0,
            getTotal = true
        )
            .flatMap {
                serviceApi.getSirenaCountries(
                    offset = 0,
                    limit = it.total,
                    getTotal = false
                )
            }
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }

    fun getTaisCountries(): Single<PagedResponse<Country>> {
        return serviceApi.getTaisCountries(
            offset = 0,
            limit = 0,
            getTotal = true
        )
            .flatMap {
                serviceApi.getTaisCountries(
                    offset = 0,
                    limit = it.total,
                    getTotal = false
                )
            }
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }

    /**
     * The query is wrapped in percent signs, so "mos" is sent as "%mos%". Both calls use that same
     * search string, so the count and the full fetch apply the same filter.
     */
    fun getPoints(query: CharSequence?): Single<PagedResponse<PointNM>> {
        return serviceApi.getPoints(
            search = "%$query%",
            offset = 0,
            limit = 0,
            getTotal = true
        )
            .flatMap {
                serviceApi.getPoints(
                    search = "%$query%",
                    offset = 0,
                    limit = it.total,
                    getTotal = false
                )
            }
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }

    /**
     * Versioned points come back in a single request with no count step. A null version is left
     * out of the query by Retrofit.
     */
    fun getVersionedPoints(version: String?): Single<DictionaryPointsResponse> {
        return serviceApi.getVersionedPoints(version)
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }

    /**
     * search is null in both calls, so Retrofit drops that parameter from the URL. Otherwise this
     * follows the same count-then-fetch order as the country loaders.
     */
    fun getTaisDocumentTypes(): Single<PagedResponse<DocumentInfo>> {
        return serviceApi.getTaisDocumentTypes(
            search = null,
            offset = 0,
            limit = 0,
            getTotal = true
        )
            .flatMap {
                serviceApi.getTaisDocumentTypes(
                    search = null,
                    offset = 0,
                    limit = it.total,
                    getTotal = false
                )
            }
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }

    fun getSirenaDocumentTypes(): Single<PagedResponse<DocumentInfo>> {
        return serviceApi.getSirenaDocumentTypes(
            search = null,
            offset = 0,
            limit = 0,
            getTotal = true
        )
            .flatMap {
                serviceApi.getSirenaDocumentTypes(
                    search = null,
                    offset = 0,
                    limit = it.total,
                    getTotal = false
                )
            }
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }

    /**
     * The coordinates and the airport-only flag go straight to the API in one request, with no
     * paging.
     */
    fun findNearestCity(
        latitude: Double,
        longitude: Double,
        onlyWithAirport: Boolean
    ): Single<FindNearestCityResponse> {
        return serviceApi.findNearestCity(latitude, longitude, onlyWithAirport)
            .compose(utairService.sessionManager.sessionExpirationGuard())
    }
}
