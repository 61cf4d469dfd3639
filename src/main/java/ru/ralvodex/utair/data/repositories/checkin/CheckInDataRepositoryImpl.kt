/*
 * Rebuilds check-in data from a booking saved on the device, then answers segment, passenger and
 * order queries from the search response held by CheckInDataAdapter. initFromStorage has to
 * complete before the other getters are called, because each of them reads
 * dataAdapter.searchResponse. Seat, email and selection calls are passed straight to the adapter.
 * Passengers are mapped to domain models together with their status card and any attached infant.
 */
package ru.ralvodex.utair.data.repositories.checkin

import io.reactivex.Completable
import io.reactivex.Maybe

import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistence
import ru.ralvodex.utair.data.mappers.checkin.passenger.toDomainModel
import ru.ralvodex.utair.data.mappers.checkin.segment.toDomainModel
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.network.services.UtairService

class CheckInDataRepositoryImpl(
    private val dataAdapter: CheckInDataAdapter,
    private val identityPersistence: BookingIdentityPersistence,
    private val utairService: UtairService
) : CheckInDataRepository {

    /**
     * Lazy: nothing is read, fetched or stored until the returned Completable is subscribed.
     */
    override fun initFromStorage(rloc: String): Completable {
        // In RxJava 2, a null from getByRloc makes the Maybe empty, so flatMapSingleElement is
        // skipped and switchIfEmpty turns the empty Maybe into an error.
        val fetchFromStorage = Maybe
            .fromCallable { identityPersistence.getByRloc(rloc) }
            .flatMapSingleElement {
                utairService.findBooking(
                    BookingSearchParams(
                        flightNumber = it.flightNumber,
                        lastName = it.lastName,
                        bookingIdentifier = it.bookingIdentifier
                    )
                )
            }
            .switchIfEmpty(
                Maybe.error(RuntimeException("no data for booking '$rloc' found in storage"))
            )
            .flatMapCompletable {
                // The fetched response replaces the adapter's shared state only after the network
                // call succeeds.
                Completable.fromAction { dataAdapter.searchResponse = it }
            }
        return fetchFromStorage
    }

    override fun getOrderDescriptor(): OrderDescriptor {
        // first() throws if the response has no segments, and error() throws if the rloc or a last
        // name is missing. The last name is taken from the first passenger listed for the first
        // segment.
        val firstSegment = getSegments().first()
        val bookingResponse = dataAdapter.searchResponse
        val rloc = bookingResponse.rloc
            ?: error("missing rloc for booking")
        // order id is left empty
        val lastName = bookingResponse.passengers[firstSegment.id]?.firstOrNull()?.lastName
            ?: error("failed to find passenger last name")
        return OrderDescriptor(
            orderId = "",
            rloc = rloc,
            lastName = lastName
        )
    }

    override fun getSegments(): List<Segment> {
        return dataAdapter.searchResponse.segments.map { it.toDomainModel() }
    }

    /**
     * Returns null when the response has no passenger list for segmentId. Infants are looked up
     * from the first segment's list whatever segment is asked for.
     */
    override fun getPassengers(segmentId: String): List<Passenger>? {
        val infants = getPassengerInfants()

        return dataAdapter.searchResponse.passengers[segmentId]?.map {
            // A passenger with a null uid throws here.
            val statusCard = dataAdapter.getStatusCard(it.uid!!)
            it.toDomainModel(
                statusCard?.first,
                statusCard?.second,
                infants[it.uid]
            )
        }
    }

    override fun getSelectedPassengerUids(): Set<String> {
        return dataAdapter.getSelectedPassengerUids()
    }

    override fun getSelectedSeats(segmentId: String): Map<String, SeatPosition> {
        return dataAdapter.getSelectedSeats(segmentId)
    }

    override fun getPrepaidSeats(segmentId: String): Map<String, SeatPosition> {
        return dataAdapter.getPrepaidSeats(segmentId)
    }

    override fun setOrderDescriptor(orderDescriptor: OrderDescriptor) {
        dataAdapter.setOrderDescriptor(orderDescriptor)
    }

    override fun getContactEmail(): String? {
        return dataAdapter.getContactEmail()
    }

    override fun isContactEmailRequestedFromUser(): Boolean {
        return dataAdapter.isContactEmailRequestedFromUser
    }

    override fun isBoardingPassEmailSendPerformed(): Boolean {
        return dataAdapter.isBoardingPassEmailSendPerformed
    }

    override fun setBoardingPassEmailSendPerformed(value: Boolean) {
        dataAdapter.isBoardingPassEmailSendPerformed = value
    }

    /**
     * Maps a passenger uid to the uid of the infant attached to that passenger.
     */
    private fun getPassengerInfants(): Map<String, String> {
        val flightResponse = dataAdapter.searchResponse
        val segmentId = flightResponse.segments.first().id
        val passengersList = flightResponse.passengers[segmentId] ?: return emptyMap()
        // Returns early when no passenger on the first segment has a parentId, so no infant
        // pairing is possible.
        if (!passengersList.any { it.parentId != null }) {
            return emptyMap()
        }
        // Each passenger is paired with the first passenger whose parentId equals its sid. For
        // example, with A(uid a, sid 1) and B(uid b, sid 2, parentId 1), A maps to b and B maps to
        // the empty string.
        val infants = passengersList.associate {
            val uid = it.uid!!
            val infantUid =
                passengersList.find { p -> p.parentId == it.sid }?.uid ?: ""
            uid to infantUid
        }
        // Drops the empty-string placeholders, so only passengers who actually have an infant
        // remain. In the example above the result is {a: b}.
        return infants.filterValues { it.isNotEmpty() }
    }
}
