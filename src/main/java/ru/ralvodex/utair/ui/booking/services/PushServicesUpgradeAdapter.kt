/*
 * Turns a booking locator into flight search params and removes the passes stored for it. When the
 * Single is subscribed, it reads the segments for rloc and collects each segment's passenger sids
 * keyed by segment id. It then removes the active passes for those ids, emits the params and
 * refreshes the user's orders. The params hold the flight number and first passenger of the last
 * segment only.
 */
package ru.ralvodex.utair.ui.booking.services

import io.reactivex.Completable
import io.reactivex.Single
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter

class PushServicesUpgradeAdapter(
  private val passRepository: BoardingPassRepository,
  private val userOrdersInteractor: UserOrdersInteractor,
  private val rloc: String?
) : ServicesUpgradeAdapter {

  override fun processUpgrade(token: String?, email: String?, lastName: String?): Single<BookingSearchParams> {
    return Single.fromCallable {
      // A null rloc gives no segments, so no passes are removed and the search params are empty.
      val segments = rloc?.let { passRepository.getSegmentsByRloc(it) }.orEmpty()
      var segmentsToRemove: MutableMap<String, List<String>> = mutableMapOf()
      var bookingSearchParams: BookingSearchParams? = null
      segments.forEach { segment ->
        val passesList = passRepository.getPassengers(segment.id)
        // A segment with no passengers falls back to empty ticket number and last name, and each
        // iteration overwrites bookingSearchParams, so the last segment wins.
        val ticketNumber = if (passesList.isNotEmpty()) passesList[0].ticketNumber else ""
        val passLastName = if (passesList.isNotEmpty()) passesList[0].lastName else ""
        bookingSearchParams = BookingSearchParams(segment.flightNumber, passLastName, ticketNumber)
        segmentsToRemove.put(segment.id, passesList.map(Passenger::sid))
      }
      // The pair carries both results into flatMap, where the orders refresh runs only after the
      // pass removal completes without error.
      segmentsToRemove to bookingSearchParams
    }
      .flatMap { (segmentsToRemove, bookingSearchParams) ->
        removePasses(segmentsToRemove)
          .toSingleDefault<BookingSearchParams>(bookingSearchParams ?: BookingSearchParams("", "", ""))
      }
      .doOnSuccess { userOrdersInteractor.refresh() }
  }

  /**
   * The whole segment-to-passenger map is passed in one repository call, so removal happens once
   * for all segments.
   */
  private fun removePasses(
    segmentIdToPassengerIds: Map<String, List<String>>
  ): Completable =
    Completable.fromAction { passRepository.removeActiveByPassengerIds(segmentIdToPassengerIds) }
}
