/*
 * Declares the read-only streams for the seat-selection passenger list: passengers per segment,
 * seat selections keyed by a string, and a loading/error/content state that carries no payload.
 */
package ru.ralvodex.utair.domain.interactors.booking.services.seat_select

import io.reactivex.Observable
import kotlin.Unit
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.LceState

interface SeatSelectPassengerListInteractor {
    fun listChanges(): Observable<Map<SeatSelectSegment, List<Passenger>>>
    fun seatSelectionChanges(): Observable<Map<String, List<SeatSelectionData>>>
    fun lceStateChanges(): Observable<LceState<Unit>>
}
