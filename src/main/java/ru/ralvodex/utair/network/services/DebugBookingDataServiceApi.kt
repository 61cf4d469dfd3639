/*
 * Declares a Retrofit GET of a path ending in .json, resolved against the client's base URL.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Single

import retrofit2.http.GET

import ru.ralvodex.utair.network.models.checkin.DebugBookingDataResponse

interface DebugBookingDataServiceApi {
    @GET("broni/od.json")
    fun getDebugBookingData(): Single<DebugBookingDataResponse>
}
