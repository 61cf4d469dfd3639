/*
 * Pairs each infant passenger with the adult whose sid equals the infant's parentId, returning a
 * map of uids that links each pair both ways.
 */
package ru.ralvodex.utair.ui.checkin.common

import ru.ralvodex.utair.network.models.BookingSearchResponse

fun List<BookingSearchResponse.Passenger>.linkInfantsAndAdults(): Map<String, String> {
    val infantToAdult = filter { it.parentId != null }
        .map { passengerBaby ->
            val passengerAdult = first { it.sid == passengerBaby.parentId }
            passengerBaby.uid to passengerAdult.uid
        }
    // every infant/adult pair is linked in both directions
    val links = mutableMapOf<String, String>()
    infantToAdult.forEach { (infantUid, adultUid) ->
        links[infantUid] = adultUid
        links[adultUid] = infantUid
    }
    return links
}
