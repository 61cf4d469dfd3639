/*
 * Runs the seat selection screen for one passenger on one service segment as a reactive state
 * machine. Public calls schedule Requests, createCommand turns each Request into an Observable of
 * Results, and reduceState folds those Results into an immutable State that the exposed streams
 * read. loadSeatScheme feeds two independent parts of State: segment and passenger data, and the
 * seat layout. seatsLayout and segmentPassengerData each wait until their own fields are filled,
 * emit once and complete. Saving reads the serviceSegment stored by a successful scheme fetch, and
 * comfort seats are flagged per seat service id by its RFISC code.
 */
package ru.ralvodex.utair.domain.interactors.booking.services.seat_select

import io.reactivex.Observable
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.delayAtLeastMillis
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectStaticData
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository

/**
 * Starts from the default State, where both LCE fields are Content(Unit) and every data field is
 * null.
 */
class SeatSelectionInteractorImpl(
    private val flightDataRepository: BookingFlightDataRepository,
    private val passengerRepository: BookingPassengerRepository,
    private val serviceDataRepository: BookingServiceDataRepository,
    private val seatSchemeRepository: SeatSchemeRepository,
    schedulers: AppSchedulers
) : SeatSelectionInteractor,
    ReactiveInteractor<SeatSelectionInteractorImpl.State, SeatSelectionInteractorImpl.Request, SeatSelectionInteractorImpl.Result>(
        State(),
        schedulers
    ) {

    /**
     * The passenger lookup and the scheme fetch write different State fields, so each downstream
     * stream waits only for the fields it needs.
     */
    override fun loadSeatScheme(serviceSegment: ServiceSegment, passengerServiceId: String) {
        scheduleRequest(Request.FetchSegmentPassengerData(serviceSegment, passengerServiceId))
        scheduleRequest(Request.FetchSeatScheme(serviceSegment))
    }

    override fun saveSeatSelection(selection: SeatSelectionData) {
        scheduleRequest(Request.SaveSeatSelection(selection))
    }

    /**
     * distinctUntilChanged drops reductions that leave lceState untouched, such as
     * SegmentPassengerDataFetched, so subscribers see only loading, content and error transitions.
     */
    override fun lceStateChanges() =
        stateChanges
            .map { it.lceState }
            .distinctUntilChanged()
            .skip(1) // skip initial state

    override fun seatSaveStateChanges() =
        stateChanges
            .map { it.seatSaveState }
            .distinctUntilChanged()
            .skip(1) // skip initial state

    /**
     * Waits for the first state that has both a layout and its service segment. It then reads the
     * saved selections for that segment once and pairs the layout with them, keyed by passenger.
     * The outer take(1) ends the stream after that single pair, so later state changes never reach
     * it.
     */
    override fun seatsLayout(): Observable<Pair<SeatsLayout, Map<Passenger, SeatSelectionData>>> =
        stateChanges
            .filter { it.seatsLayout != null && it.serviceSegment != null }
            .flatMap { state ->
                val serviceSegmentId = state.serviceSegment!!.serviceSegmentId
                val seatsLayout = state.seatsLayout!!
                // take(1) takes a snapshot of the repository's selections instead of following
                // later saves; a segment with no entry yields an empty map.
                serviceDataRepository.seatSelectionChanges()
                    .take(1)
                    .map { it[serviceSegmentId] ?: emptyList() }
                    .map { selectedSeats -> seatsLayout to mapPassengersToSelections(selectedSeats) }
            }
            .take(1)

    private fun mapPassengersToSelections(
        seatSelections: List<SeatSelectionData>
    ): Map<Passenger, SeatSelectionData> {
        // first throws NoSuchElementException when a selection's passengerServiceId matches no
        // booking passenger. If two selections resolve to the same passenger, associateBy keeps
        // the later one.
        val bookingPassengers = passengerRepository.getPassengers()
        return seatSelections.associateBy { seatData ->
            bookingPassengers.first { it.serviceApplicabilityId == seatData.passengerServiceId }
        }
    }


    /**
     * Emits once, after SegmentPassengerDataFetched has filled all three fields. The third
     * argument is negated, so it is true when the booking has no infants.
     */
    override fun segmentPassengerData() =
        stateChanges
            .filter { it.segment != null && it.passenger != null && it.bookingHasInfants != null }
            .map {
                SeatSelectStaticData(
                    it.segment!!,
                    it.passenger!!,
                    !it.bookingHasInfants!!
                )
            }
            .take(1)

    override fun createCommand(request: Request, state: State): Observable<Result> =
        when (request) {
            is Request.FetchSegmentPassengerData -> {
                // Lookups run lazily on subscription. A missing segment or passenger becomes a
                // failure Result rather than an error emission, so the stream still completes
                // normally.
                val interactorResult = Observable.fromCallable {
                    val segment =
                        flightDataRepository.getSegmentByListIndex(request.serviceSegment.segmentListIndex)

                    val passenger = passengerRepository.getPassengerByServiceId(request.passengerServiceId)

                    // Infants are searched for across all booking passengers, not only the
                    // selected one.
                    val bookingHasInfants = passengerRepository.getPassengers()
                        .any { it.category == PassengerCategory.Infant }

                    if (segment != null && passenger != null) {
                        Result.SegmentPassengerDataFetched(
                            segment = segment,
                            passenger = passenger,
                            bookingHasInfants = bookingHasInfants
                        )
                    } else {
                        // When both lookups fail, the message names only the segment, because the
                        // segment is checked first.
                        val message = if (segment == null) {
                            "failed to find segment by index ${request.serviceSegment.segmentListIndex}"
                        } else {
                            "failed to find passenger by id ${request.passengerServiceId}"
                        }
                        Result.SegmentPassengerDataFetchFailed(
                            RuntimeException(message)
                        )
                    }
                }
                interactorResult
            }

            is Request.FetchSeatScheme -> {
                // Emits SeatSchemeLoading first, then exactly one outcome. If the repository
                // source completes without a layout, the outcome is SeatSchemeLoadFailed with
                // SchemeLoadFailed. Errors also become SeatSchemeLoadFailed, and they do so before
                // delayAtLeastMillis(2500), so failures pass through the same delay as successes.
                seatSchemeRepository
                    .getBookingSeatScheme(request.serviceSegment)
                    .map { layout ->
                        val serviceIdsInLayout = mutableSetOf<String>()
                        // Scans every cell from 0 to lastRow and 0 to lastColumn inclusive. Cells
                        // without a seat service id are skipped, and the set collapses repeated
                        // ids so each id's RFISC is looked up once.
                        for (row in 0..layout.lastRow) {
                            for (col in 0..layout.lastColumn) {
                                layout.seatServiceId(row, col)?.let { serviceIdsInLayout += it }
                            }
                        }
                        // Mutates the layout in place before passing it on. For example, ids A and
                        // B, where only A's RFISC is CMF, give {A=true, B=false}.
                        layout.serviceIdToComfortMapping = serviceIdsInLayout
                            .associateWith { isComfortSeatServiceId(request.serviceSegment, it) }
                        layout
                    }
                    .map<Result> { layout ->
                        Result.SeatSchemeFetched(request.serviceSegment, layout)
                    }
                    .defaultIfEmpty(Result.SeatSchemeLoadFailed(SeatSelectionInteractor.SchemeLoadFailed()))
                    .toObservable()
                    .onErrorReturn { Result.SeatSchemeLoadFailed(it) }
                    .delayAtLeastMillis(2500)
                    .startWith(Result.SeatSchemeLoading())
            }

            is Request.SaveSeatSelection -> {
                // Uses the State passed to createCommand for this request. SaveStarted is emitted
                // before the repository call, and any exception thrown inside the callable,
                // including one from a null serviceSegment, becomes SeatSelectionSaveFailed.
                Observable.fromCallable {
                    serviceDataRepository.saveSeatSelection(state.serviceSegment!!, request.selection)
                    Result.SeatSelectionSaved(request.selection) as Result
                }
                    .startWith(Result.SeatSelectionSaveStarted(request.selection))
                    .onErrorReturn { Result.SeatSelectionSaveFailed(it) }
            }
        }

    // comfort seats are recognized by the RFISC code of their seat service
    private fun isComfortSeatServiceId(segment: ServiceSegment, serviceId: String) =
        serviceDataRepository.getSeatServiceRfiscById(segment, serviceId).let {
            // Any other RFISC value marks the seat as not comfort.
            it == "STR" ||
            it == "0B5" ||
            it == "CMF"
        }


    /**
     * Scheme failures and passenger-data failures both write lceState, so either one appears as a
     * screen error. Save progress is kept in seatSaveState and never affects lceState.
     */
    override fun reduceState(previousState: State, commandResult: Result): State =
        when (commandResult) {

            is Result.SeatSchemeLoading ->
                previousState.copy(
                    lceState = LceState.Loading()
                )

            is Result.SeatSchemeFetched ->
                previousState.copy(
                    lceState = LceState.Content(Unit),
                    serviceSegment = commandResult.serviceSegment,
                    seatsLayout = commandResult.layout
                )

            is Result.SeatSchemeLoadFailed ->
                previousState.copy(
                    lceState = LceState.Error(commandResult.error)
                )

            is Result.SegmentPassengerDataFetched -> {
                // lceState is left unchanged, so a successful passenger lookup produces no
                // emission from lceStateChanges.
                previousState.copy(
                    segment = commandResult.segment,
                    passenger = commandResult.passenger,
                    bookingHasInfants = commandResult.bookingHasInfants
                )
            }
            is Result.SegmentPassengerDataFetchFailed -> {
                previousState.copy(
                    lceState = LceState.Error(commandResult.error)
                )
            }

            is Result.SeatSelectionSaveStarted -> previousState.copy(seatSaveState = LceState.Loading())
            is Result.SeatSelectionSaved -> previousState.copy(seatSaveState = LceState.Content(Unit))
            is Result.SeatSelectionSaveFailed -> previousState.copy(seatSaveState = LceState.Error(commandResult.error))
        }

    /**
     * Nullable fields stay null until their fetch succeeds, and nothing resets them.
     * bookingHasInfants is nullable so that false can be told apart from not yet loaded.
     */
    data class State(
        val lceState: LceState<Unit> = LceState.Content(Unit),
        val seatSaveState: LceState<Unit> = LceState.Content(Unit),
        val serviceSegment: ServiceSegment? = null,
        val segment: Segment? = null,
        val passenger: Passenger? = null,
        val seatsLayout: SeatsLayout? = null,
        val bookingHasInfants: Boolean? = null
    )

    sealed class Request {
        data class FetchSeatScheme(val serviceSegment: ServiceSegment) : Request()
        data class FetchSegmentPassengerData(
            val serviceSegment: ServiceSegment,
            val passengerServiceId: String
        ) : Request()

        data class SaveSeatSelection(val selection: SeatSelectionData) : Request()
    }

    sealed class Result {
        /**
         * A plain class rather than a data class, so each Loading instance has identity equality
         * only.
         */
        class SeatSchemeLoading : Result()
        data class SeatSchemeLoadFailed(val error: Throwable) : Result()
        data class SeatSchemeFetched(
            val serviceSegment: ServiceSegment,
            val layout: SeatsLayout
        ) : Result()

        data class SegmentPassengerDataFetched(
            val segment: Segment,
            val passenger: Passenger,
            val bookingHasInfants: Boolean
        ) : Result()

        data class SegmentPassengerDataFetchFailed(
            val error: Throwable
        ) : Result()

        data class SeatSelectionSaveStarted(val selection: SeatSelectionData) : Result()
        data class SeatSelectionSaveFailed(val error: Throwable) : Result()
        data class SeatSelectionSaved(val selection: SeatSelectionData) : Result()
    }

}
