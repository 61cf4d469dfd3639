/*
 * Declares the Retrofit dictionary endpoints that DictionaryService drives. The paged ones share
 * offset, limit and get_total query parameters, which the service uses first to read a total and
 * then to fetch that many items. Countries come from an unprefixed path or a tais-prefixed path.
 * Document types come from a sirena-prefixed path or a tais-prefixed path.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.network.models.DictionaryPointsResponse
import ru.ralvodex.utair.network.models.DocumentInfo
import ru.ralvodex.utair.network.models.FindNearestCityResponse
import ru.ralvodex.utair.network.models.PagedResponse
import ru.ralvodex.utair.network.models.PointNM

/**
 * Being internal, this interface is visible only inside its module, matching the internal
 * constructor of DictionaryService that receives it.
 */
internal interface DictionaryServiceApi {
    @GET("dicts/countries")
    fun getSirenaCountries(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("get_total") getTotal: Boolean
    ): Single<PagedResponse<Country>>

    @GET("tais/dicts/countries")
    fun getTaisCountries(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("get_total") getTotal: Boolean
    ): Single<PagedResponse<Country>>

    /**
     * The sirena document-type path ends in _static, unlike the tais one. A null search is dropped
     * from the URL by Retrofit.
     */
    @GET("sirena/dicts/document_types_static")
    fun getSirenaDocumentTypes(
        @Query("search") search: CharSequence?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("get_total") getTotal: Boolean
    ): Single<PagedResponse<DocumentInfo>>

    @GET("tais/dicts/document_types")
    fun getTaisDocumentTypes(
        @Query("search") search: CharSequence?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("get_total") getTotal: Boolean
    ): Single<PagedResponse<DocumentInfo>>

    @GET("dicts/cities/nearest")
    fun findNearestCity(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("onlyWithAirport") onlyWithAirport: Boolean
    ): Single<FindNearestCityResponse>

    /**
     * search is non-null here, unlike on the document-type endpoints, so this request always
     * carries a search parameter.
     */
    @GET("tais/dicts/points")
    fun getPoints(
        @Query("search") search: CharSequence,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("get_total") getTotal: Boolean
    ): Single<PagedResponse<PointNM>>

    @GET("tais/dicts/points/versioned")
    fun getVersionedPoints(
        @Query("version") version: String?
    ): Single<DictionaryPointsResponse>
}
