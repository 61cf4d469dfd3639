/*
 * Declares the seat service data source that BookingServiceDataRepositoryImpl delegates to, with
 * snapshot reads, a save operation and an Observable of selection changes. Purchased seats and the
 * change stream use the same map type, Map<String, List<SeatSelectionData>>.
 */
package ru.ralvodex.utair.data.repositories.booking.services

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData

interface ServiceDataAdapter {

    fun seatSelectionChanges(): Observable<Map<String, List<SeatSelectionData>>>

    fun getSeatServiceSegments(): List<ServiceSegment>

    fun getPurchasedSeats(): Map<String, List<SeatSelectionData>>

    fun getSeatServiceRfiscList(segment: ServiceSegment): List<String>

    fun getSeatServiceRfiscById(segment: ServiceSegment, serviceId: String): String?

    fun saveSeatSelection(segment: ServiceSegment, selection: SeatSelectionData)

}
