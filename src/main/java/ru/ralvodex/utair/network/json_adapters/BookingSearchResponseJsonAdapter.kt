/*
 * Moshi uses this adapter to turn the raw booking search JSON into a BookingSearchResponse. The
 * segments, upgrades and baggage brand must be present, or the non-null assertions throw. The
 * segment list must also be non-empty, because the record locator is read from its first entry.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson

import ru.ralvodex.utair.network.models.BaggageBrandNM
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.models.BookingSearchResponseJson
import ru.ralvodex.utair.network.models.UpgradeNM

class BookingSearchResponseJsonAdapter {

    @FromJson
    fun fromJson(json: BookingSearchResponseJson): BookingSearchResponse {
        val segmentsList = json.segments!!
        // Each segment id maps to its passengers, with null giving an empty list. If two entries
        // share an id, associate keeps the last one.
        val segmentsToPassengersMap = segmentsList.associate { it.segment!!.id to it.passengers.orEmpty() }
        val segments = segmentsList.map { it.segment!! }
        val rloc = segmentsList.first().rloc
        val upgrades: List<UpgradeNM> = json.upgrades!!
        val baggageBrand: BaggageBrandNM = json.baggageBrand!!
        return BookingSearchResponse(
            segments = segments,
            passengers = segmentsToPassengersMap,
            rloc = rloc,
            upgrades = upgrades,
            baggageBrand = baggageBrand
        )
    }

}
