/*
 * Immutable screen-state model carrying a single through-check-in info-screen visibility flag.
 */
package ru.ralvodex.utair.ui.checkin.search.models

data class BookingSearchPM(
        val showThroughCheckInInfoScreen: Boolean
)
