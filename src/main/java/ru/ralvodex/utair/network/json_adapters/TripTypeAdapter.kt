/*
 * Decodes the trip type. Only an exact "RT" means a round trip.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson

import ru.ralvodex.utair.network.models.TripTypeNM

class TripTypeAdapter {

    @FromJson
    fun fromJson(json: String): TripTypeNM {
        // Any other string, including "rt", becomes OneWayTrip.
        return if (json == "RT") TripTypeNM.RoundTrip
               else TripTypeNM.OneWayTrip
    }

}
