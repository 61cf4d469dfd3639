/*
 * Cancels check-in for a booking found by rloc in the boarding pass store and gives back the
 * search parameters for checking in again on the chosen segment. A synchronous callable reads
 * every stored segment and its passengers and builds one cancel entry per segment, flagging the
 * chosen one. The flatMap then cancels and removes stored passes, and user orders are refreshed
 * only after that succeeds. An error from cancellation reaches the subscriber and skips the
 * refresh.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Completable
import io.reactivex.Single
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.checkin.UpgradeCancelCheckInParams
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter

class OrderServicesBoardingUpgradeAdapter(
    private val passRepository: BoardingPassRepository,
    private val userOrdersInteractor: UserOrdersInteractor,
    private val isFromServices: Boolean,
    private val rloc: String?
) : ServicesUpgradeAdapter {
    override fun processUpgrade(upgradeSegmentId: String?, flightNumber: String?, ticketNumber: String?): Single<BookingSearchParams> {
        return Single.fromCallable {
            // A null rloc gives no segments, so nothing is cancelled or removed and the empty
            // fallback parameters are emitted.
            val segments = rloc?.let { passRepository.getSegmentsByRloc(it) } ?: emptyList()
            val cancelParamSegments = mutableListOf<UpgradeCancelCheckInParams.Segment>()
            // Each matching segment overwrites this value, so if several match, the last one in
            // list order wins.
            var checkinParams: BookingSearchParams? = null
            segments.forEach { segment ->
                val isUpgrade = isUpgrade(segment, upgradeSegmentId, flightNumber, ticketNumber)
                val passengers = passRepository.getPassengers(segment.id)
                if (isUpgrade) {
                    // Only the first passenger's ticket and last name are used; with no passengers
                    // both stay blank.
                    val passengerTicketNumber = if (passengers.isNotEmpty()) passengers[0].ticketNumber else ""
                    val passengerLastName = if (passengers.isNotEmpty()) passengers[0].lastName else ""
                    checkinParams = BookingSearchParams(
                        flightNumber = segment.flightNumber,
                        lastName = passengerLastName,
                        bookingIdentifier = passengerTicketNumber
                    )
                }
                // Every segment is listed, not only the matching one; the flag marks the upgraded
                // segment, and the UTC departure time is used when present.
                val cancelParamSegment = UpgradeCancelCheckInParams.Segment(
                    segment.id,
                    passengers.map { it.sid },
                    segment.departureTimeUtc ?: segment.departureTime,
                    isUpgrade
                )
                cancelParamSegments.add(cancelParamSegment)
            }
            Pair(cancelParamSegments, checkinParams)
        }.flatMap {
            // Search params are emitted only after cancellation and pass removal complete; with no
            // matching segment they are empty, and the result screen uses the ones it was opened with.
            cancelCheckInAndRemovePasses(it.first).toSingleDefault<BookingSearchParams>(it.second ?: BookingSearchParams("", "", ""))
        }.doOnSuccess {
            userOrdersInteractor.refresh()
        }
    }

    private fun cancelCheckInAndRemovePasses(segments: List<UpgradeCancelCheckInParams.Segment>): Completable {
        // With two or more segments, check-in is cancelled first; only segments whose error list
        // is empty lose their passes, so {A: [], B: ["err"]} removes A's passengers only.
        return if (segments.size > 1) {
            passRepository.cancelCheckIn(UpgradeCancelCheckInParams(segments))
                .doOnSuccess { segToResultErrorMap ->
                    val toRemoveMap = segToResultErrorMap
                        .filterValues { it.isEmpty() }
                        .map { entry ->
                            entry.key to (segments.firstOrNull { it.segmentId == entry.key }?.passengerIds ?: emptyList())
                        }.toMap()
                    passRepository.removeActiveByPassengerIds(toRemoveMap)
                }.toCompletable()
        } else {
            // With one segment there is no cancel call, and its passes are removed at once, while
            // the flatMap runs; with no segments nothing happens.
            segments.firstOrNull()?.let { passRepository.removeActiveByPassengerIds(mapOf(it.segmentId to it.passengerIds)) }
            Completable.complete()
        }
    }

    private fun isUpgrade(segment: Segment, upgradeSegmentId: String?, flightNumber: String?, ticketNumber: String?) =
        if (isFromServices) {
            // From services, the segment matches when the ticket and flight number equal those of
            // its first stored pass; with no stored pass it matches only if both arguments are
            // null.
            val passengerInitial = passRepository.getFirstWithSegmentId(segment.id)
            (ticketNumber == passengerInitial?.ticketNumber && flightNumber == passengerInitial?.flightNumber)
        } else {
            segment.id == upgradeSegmentId
        }
}
