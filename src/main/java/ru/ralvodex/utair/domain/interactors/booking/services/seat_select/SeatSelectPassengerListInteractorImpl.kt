/*
 * Builds the data for the seat-selection passenger list from three repositories. listChanges
 * combines the segment and passenger reads into one map. seatSelectionChanges joins a snapshot of
 * purchased seats with the repository's live selection changes, and lceStateChanges is derived
 * from the shared state stream. createCommand yields an empty stream and reduceState returns its
 * input unchanged.
 */
package ru.ralvodex.utair.domain.interactors.booking.services.seat_select

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlin.Unit
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository

class SeatSelectPassengerListInteractorImpl(
    private val seatSchemeRepository: SeatSchemeRepository,
    private val passengerRepository: BookingPassengerRepository,
    private val serviceDataRepository: BookingServiceDataRepository,
    schedulers: AppSchedulers
) : ReactiveInteractor<
        SeatSelectPassengerListInteractorImpl.State,
        SeatSelectPassengerListInteractorImpl.Request,
        SeatSelectPassengerListInteractorImpl.Result
        >(
    initialState = State(),
    schedulers = schedulers
),
    SeatSelectPassengerListInteractor {
    
    // combineLatest waits for both one-shot reads, then maps every segment to the same whole
    // passenger list; with two segments and three passengers, each key gets all three passengers.
    override fun listChanges(): Observable<Map<SeatSelectSegment, List<Passenger>>> = Observable.combineLatest(
        segmentList(),
        passengerList(),
        BiFunction { segments, passengers ->
            segments.associateBy({it}) {
                passengers
            }
        }
    )

    // getPurchasedSeats is called at subscription time, so subscribers get the current purchases
    // as well as every later change that the repository emits.
    override fun seatSelectionChanges(): Observable<Map<String, List<SeatSelectionData>>> =
        Observable.merge(
            Observable.fromCallable {
                serviceDataRepository.getPurchasedSeats()
            },
            serviceDataRepository.seatSelectionChanges()
        )

    // After the skipped initial state, repeated equal states are dropped.
    override fun lceStateChanges(): Observable<LceState<Unit>> =
        stateChanges
            .map { it.lceState }
            .skip(1) // skip first (empty) state
            .distinctUntilChanged()

    override fun createCommand(
        request: Request,
        state: State
    ): Observable<Result> = Observable.empty()

    // A segment allows selection if a seat was already bought on it, or if its rfisc list lacks
    // "STR". Bought and listing "STR" gives true; not bought and listing "STR" gives false.
    private fun segmentList(): Observable<List<SeatSelectSegment>> = Observable.fromCallable {
        serviceDataRepository.getSeatServiceSegments().map { segment ->
            val isPurchasedSeat = serviceDataRepository.getPurchasedSeats().containsKey(segment.serviceSegmentId)
            val ineligibleRfisc = serviceDataRepository.getSeatServiceRfiscList(segment).contains("STR")
            SeatSelectSegment(
                serviceSegment = segment,
                isSelectionAvailable = isPurchasedSeat || !ineligibleRfisc
            )
        }
    }

    // Passengers are read once per subscription, and later changes in the repository are not
    // picked up.
    private fun passengerList(): Observable<List<Passenger>> = Observable.fromCallable {
        passengerRepository.getPassengers()
    }

    override fun reduceState(previousState: State, commandResult: Result): State = previousState

    data class State(
        val lceState: LceState<Unit> = LceState(
            isLoading = false,
            error = null,
            content = null
        )
    )

    sealed class Request {
        
    }

    sealed class Result {

    }
}
