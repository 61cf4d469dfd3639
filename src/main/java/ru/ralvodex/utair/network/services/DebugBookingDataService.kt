package ru.ralvodex.utair.network.services

import io.reactivex.Single

import ru.ralvodex.utair.network.models.checkin.DebugBookingDataResponse

/**
 * Client for the service providing booking data for debugging
 */
class DebugBookingDataService internal constructor(
    private val serviceApi: DebugBookingDataServiceApi
) {

    /**
     * Gets booking data for debug purposes
     */
    fun getDebugBookingData(): Single<DebugBookingDataResponse> {
        // Returned as is, without the session expiration guard used by the dictionary calls.
        return serviceApi.getDebugBookingData()
    }
}
