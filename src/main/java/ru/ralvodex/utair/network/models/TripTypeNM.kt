/*
 * Names two trip kinds, RoundTrip and OneWayTrip; their ordinals follow declaration order.
 */
package ru.ralvodex.utair.network.models

enum class TripTypeNM {
    RoundTrip,

    OneWayTrip
}
