/*
 * Answers booking queries from the current BookingData in a shared RxDataCache: the chosen forward
 * and return offers and the passenger drafts. Each getter calls dataCache.get() at call time, so
 * results follow later cache updates. Draft passengers are turned into domain Passengers by a
 * private mapper.
 */
package ru.ralvodex.utair.ui.booking.common

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.services.Passenger as ServicePassenger

/**
 * [BookingData]-backed data adapter implementation.
 */
class DefaultBookingDataAdapter(
    private val dataCache: RxDataCache<BookingData>
): BookingDataAdapter {
  override fun getSelectedForwardOffer(): FlightOffer? {
    return dataCache.get().selectedForwardOffer
  }

  override fun getSelectedReturnOffer(): FlightOffer? {
    return dataCache.get().selectedReturnOffer
  }

  override fun getPassengers(): List<Passenger> {
    // Builds a new domain list on each call, one item per draft, in draft order.
    return dataCache.get().passengersDraft.map { it.toDomainModel() }
  }

  /**
   * Stops at the first draft whose id matches, so with duplicates the earliest wins; with no match
   * it returns null.
   */
  override fun getPassengerByServiceId(serviceApplicabilityId: String): Passenger? {
    return dataCache.get().passengersDraft.asSequence()
        .filter { it.serviceApplicabilityId == serviceApplicabilityId }
        .map { it.toDomainModel() }
        .firstOrNull()
  }
}

/**
 * If a draft has no personal data, names become empty strings while middle name and birthday stay
 * null.
 */
private fun ServicePassenger.toDomainModel() = Passenger(
    id = id,
    serviceApplicabilityId = serviceApplicabilityId,
    category = type,
    firstName = this.data?.firstName ?: "",
    lastName = this.data?.lastName ?: "",
    middleName = this.data?.middleName,
    birthday = this.data?.birthDate
)
