/*
 * Implements the booking service data repository on top of a ServiceDataAdapter, passing seat
 * segments, RFISC lookups, purchased seats and the stream of seat selection changes through
 * unchanged. The only logic of its own is in saveSeatSelection, which does not pass on selections
 * that lack a seat service id.
 */
package ru.ralvodex.utair.data.repositories.booking.services

import io.reactivex.Observable
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository

class BookingServiceDataRepositoryImpl(
    private val serviceDataAdapter: ServiceDataAdapter
) : BookingServiceDataRepository {

    override fun getSeatServiceSegments() = serviceDataAdapter.getSeatServiceSegments()

    override fun getSeatServiceRfiscList(segment: ServiceSegment): List<String> {
        return serviceDataAdapter.getSeatServiceRfiscList(segment)
    }

    override fun getSeatServiceRfiscById(segment: ServiceSegment, serviceId: String): String? {
        return serviceDataAdapter.getSeatServiceRfiscById(segment, serviceId)
    }

    override fun getPurchasedSeats(): Map<String, List<SeatSelectionData>> {
        return serviceDataAdapter.getPurchasedSeats()
    }

    override fun saveSeatSelection(segment: ServiceSegment, selection: SeatSelectionData) {
        // A selection without a seat service id is never saved; the exception goes to throwInDebug
        // instead, so callers must set the id before saving.
        if (selection.seatServiceId == null) {
            throwInDebug(IllegalStateException("serviceId is null for seat ${selection.seatNumber}"), null)
        } else {
            serviceDataAdapter.saveSeatSelection(segment, selection)
        }
    }

    override fun seatSelectionChanges(): Observable<Map<String, List<SeatSelectionData>>> {
        return serviceDataAdapter.seatSelectionChanges()
    }

}
