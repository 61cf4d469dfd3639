/*
 * Declares the seat-selection contract for one service segment. loadSeatScheme and
 * saveSeatSelection return nothing directly. The Observable methods expose static segment and
 * passenger data, the seats layout paired with each passenger's selection, and separate loading
 * states for saving and for overall progress. SchemeLoadFailed is a nested RuntimeException type
 * whose message and cause both have defaults.
 */
package ru.ralvodex.utair.domain.interactors.booking.services.seat_select

import io.reactivex.Observable
import kotlin.Unit
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectStaticData
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout

interface SeatSelectionInteractor {

    class SchemeLoadFailed(message: String = "", cause: Throwable? = null)
        : RuntimeException(message, cause)
    
    fun segmentPassengerData(): Observable<SeatSelectStaticData>
    fun seatsLayout(): Observable<Pair<SeatsLayout, Map<Passenger, SeatSelectionData>>>
    fun loadSeatScheme(serviceSegment: ServiceSegment, seatSchemeName: String)
    fun saveSeatSelection(selection: SeatSelectionData)
    fun seatSaveStateChanges(): Observable<LceState<Unit>>
    fun lceStateChanges(): Observable<LceState<Unit>>

}
