/*
 * Declares one asynchronous step that turns upgrade identifiers, each possibly null, into booking
 * search parameters.
 */
package ru.ralvodex.utair.ui.services

import io.reactivex.Single

import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams

interface ServicesUpgradeAdapter {
    fun processUpgrade(upgradeSegmentId: String?, flightNumber: String?, ticketNumber: String?): Single<BookingSearchParams>
}
