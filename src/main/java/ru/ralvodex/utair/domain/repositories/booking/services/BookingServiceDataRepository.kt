/*
 * Declares seat-service data for booking: seat segments, their rfisc lists and per-service rfisc,
 * purchased seats and saved selections. seatSelectionChanges exposes the selection map as an
 * Observable.
 */
package ru.ralvodex.utair.domain.repositories.booking.services

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData

interface BookingServiceDataRepository {
	fun getSeatServiceSegments(): List<ServiceSegment>
	fun getSeatServiceRfiscList(serviceSegment: ServiceSegment): List<String>
	fun getSeatServiceRfiscById(serviceSegment: ServiceSegment, serviceId: String): String?
	fun getPurchasedSeats(): Map<String, List<SeatSelectionData>>
	fun saveSeatSelection(segment: ServiceSegment, selectedSeat: SeatSelectionData)
	/**
	 * Emits the same map shape that getPurchasedSeats returns.
	 */
	fun seatSelectionChanges(): Observable<Map<String, List<SeatSelectionData>>>
}
