/*
 * Drives the seat-selection screen for one passenger on one service segment as an MVI presenter.
 * Streams from the interactor and the view become PartialState values, and viewStateReducer folds
 * each one into a ViewState and may pick a router action. Order matters across streams: the
 * passenger and the emergency-exit flag come from LceStateChanged, and the layout reducer and the
 * click reducer both read them from state. A click is ignored until a layout with a price currency
 * is in state. The seat scheme is requested in onViewStateSubscribed.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractor
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectStaticData
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.common.seats.SeatStatus
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.services.seat.selection.SeatSelection.ViewState
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.formatPrice
import timber.log.Timber

/**
 * If initialSeatSelection is present and already purchased, seat clicks never change the selection
 * and no seat panel is shown.
 */
class SeatSelectionPresenter(
    private val passengerServiceId: String,
    private val serviceSegment: ServiceSegment,
    private val initialSeatSelection: SeatSelectionData?,
    private val interactor: SeatSelectionInteractor,
    private val router: SeatSelection.Router,
    private val analyticsService: AnalyticsService,
    private val resourceReader: ResourceReader,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<SeatSelection.View, ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {

        // withLatestFrom pairs each LCE emission with the newest segment and passenger data; LCE
        // emissions that arrive before segmentPassengerData has emitted are dropped.
        val lceStateChange = intent { _ ->
            interactor.lceStateChanges()
                .withLatestFrom(interactor.segmentPassengerData(),
                    BiFunction<LceState<Unit>, SeatSelectStaticData, LceStateChanged> { lceState, staticData ->
                        LceStateChanged(lceState, staticData.segment, staticData.passenger, staticData.allowEmergencyExitSeatSelection)
                    })
        }

        // Each emission is destructured into the layout and a map from passenger to that
        // passenger's saved seat.
        val seatLayoutChange = intent { _ ->
            interactor.seatsLayout()
        }.map { (layout, selectedSeats) -> SeatsLayoutChanged(layout, selectedSeats) }

        val seatClick = intent { view ->
            view.seatClickIntent()
        }.map { SeatSelectionChanged(it) }

        // The save result is not produced here; this only starts the save and logs the tap, and
        // completion arrives through saveSeatResult.
        val saveClickIntent = intent { view ->
            view.seatSaveIntent()
        }.flatMap { seatData ->
            Observable.fromCallable<PartialState> {
                // Runs inside fromCallable, so an exception from saveSeatSelection reaches the
                // stream as an error rather than throwing in the view.
                interactor.saveSeatSelection(seatData)
                analyticsService.logEvent("booking_seat_selection_save_tap")
                SeatSaveStarted()
            }
        }
        // The save state stream reports both loading and finished states; only finished states
        // pass the filter below.
        val saveSeatResult = intent { _ ->
            interactor.seatSaveStateChanges()
        }.filter {
                // Saving either starts or finishes, we want to react only on finish
                !it.isLoading
        }.map {
            // A finished state with no error counts as success; any non-null error is passed on as
            // SeatSaveError.
            if (it.error == null) SeatSaveSuccess() else SeatSaveError(it.error!!)
        }

        // Retry and recover actions are not told apart; both become ErrorActionClicked, which the
        // reducer turns into finishSelection.
        val recoverFromError = Observable.merge(
            errorActionRetryOperationIntent(),
            errorActionRecoverFromErrorIntent()
        )
            .map {
                ErrorActionClicked()
            }

        return listOf(lceStateChange, seatLayoutChange, seatClick, saveClickIntent, saveSeatResult, recoverFromError)
    }

    override fun onViewStateSubscribed() {
        // Requests the seat scheme for this segment and passenger service; results come back
        // through lceStateChanges and seatsLayout.
        interactor.loadSeatScheme(serviceSegment, passengerServiceId)
    }

    override fun viewStateReducer(previousState: ViewState, partialState: PartialState): ViewIntentResult<ViewState> {
        Timber.d("reducing view state ${partialState}")
        // Every branch below builds on this cleared copy rather than on previousState itself.
        val startState = previousState.clearTransientState()
        val newState = when (partialState) {
            is LceStateChanged -> processLceStateChange(startState, partialState)
            is SeatsLayoutChanged -> processLayoutChange(startState, partialState)
            is SeatSelectionChanged -> processSeatSelectionChange(startState, partialState)
            is SeatSaveError -> startState.copy(
                showSeatSaveError = true
            )
            is SeatSaveStarted -> startState
            is SeatSaveSuccess -> startState.copy(
                savedSeat = previousState.selectedSeat
            )
            is ErrorActionClicked -> startState
        }

        // Routing is decided after the new state is built, so it can compare the new selection
        // with the one before.
        val viewAction = when {
            partialState is SeatSaveSuccess -> router.finishSelection()
            partialState is ErrorActionClicked -> router.finishSelection()
            // Clicking the current seat returns startState unchanged, so the inequality check
            // keeps the info screen from opening again for an emergency seat that is already
            // selected.
            partialState is SeatSelectionChanged
                    && newState.selectedSeat != null
                    && newState.selectedSeat.isEmergencySeat
                    && newState.selectedSeat != startState.selectedSeat
                    && newState.seatSelectErrorMessage == null // if selection failed, don't show the info screen
            -> router.routeToEmergencyExitInfoScreen()
            else -> null
        }

        return ViewIntentResult(
            newState,
            viewAction
        )
    }

    /**
     * The guards run in a fixed order, and each returns the state unchanged except the locked-seat
     * case, which also sets an error message.
     */
    private fun processSeatSelectionChange(startState: ViewState, seatSelectionChange: SeatSelectionChanged): ViewState {
        val savedSelection = initialSeatSelection
        if (savedSelection != null && savedSelection.isPurchased) {
            // User already purchased a seat for this passenger, selection must be forbidden!
            return startState
        }
        val oldSelectedSeat = startState.selectedSeat
        // If nothing is selected the left side is null, so this passes unless the clicked seat has
        // no number either.
        if (oldSelectedSeat?.seatNumber == seatSelectionChange.seatPosition.seatNumber) {
            // clicked the same seat, do nothing
            return startState
        }
        // A null currency covers both "no layout yet" and "layout without prices"; passing this
        // check also lets the code below use seatsLayout as non-null.
        if (startState.seatsLayout?.priceCurrency == null) {
            return startState
        }
        // Occupied is checked by grid coordinates from the layout, while the next checks use seat
        // numbers.
        if (startState.seatsLayout.isOccupied(seatSelectionChange.seatPosition.row, seatSelectionChange.seatPosition.column)) {
            // occupied seat, don't react
            return startState
        }
        // Without a passenger from LceStateChanged, neither the ownership check nor the panel can
        // be built.
        if (startState.passenger == null) {
            return startState
        }

        // A seat that holds another passenger's saved selection cannot be taken, even if the
        // layout marks it free.
        if (isOccupiedByAnotherPassenger(startState, seatSelectionChange.seatPosition, startState.passenger)) {
            // Occupied
            return startState
        }

        // For new selection - check emergency seats
        if (startState.lockedSeats.contains(seatSelectionChange.seatPosition)) {
            // locked seat, not allowed for this passenger
            return startState.copy(
                seatSelectErrorMessage = resourceReader.getString(R.string.booking_services_seat_selection_disallowed)
            )
        }

        // new selection!
        val newSelection = SeatSelectionData(
            segmentListIndex = serviceSegment.segmentListIndex,
            segmentIndex = serviceSegment.segmentIndex,
            passengerServiceId = passengerServiceId,
            seatNumber = seatSelectionChange.seatPosition.seatNumber,
            seatServiceId = seatSelectionChange.seatPosition.serviceId,
            isPurchased = false,
            isComfortSeat = seatSelectionChange.seatPosition.isComfortSeat,
            seatPrice = seatSelectionChange.seatPosition.price,
            currencyCode = startState.seatsLayout.priceCurrency,
            isEmergencySeat = seatSelectionChange.seatPosition.isEmergencySeat
        )
        // The panel switches to the assigned-seat look for the new seat, with its price or the
        // free label.
        return startState.copy(
            selectedSeat = newSelection,
            seatPanelState = createSelectedSeatPanelState(startState.passenger, newSelection)
        )
    }

    /**
     * The match is by seat number only; an entry for the current passenger does not count as
     * taken.
     */
    private fun isOccupiedByAnotherPassenger(startState: ViewState, seatPosition: SeatPosition, passenger: Passenger): Boolean {
        return startState.assignedSeatAdapterItems.entries.any {
            it.key.seatNumber == seatPosition.seatNumber
                    && it.value.passengerId != passenger.id
        }
    }

    /**
     * All four conditions must hold. Example: an adult aged 45 with the flag on gives true, while
     * an adult aged 70 or with an unknown age gives false.
     */
    private fun isEmergencySeatSelectable(allowEmergencyExitSeatSelection: Boolean, passenger: Passenger): Boolean {
        val age = passenger.age
        return allowEmergencyExitSeatSelection && passenger.category != PassengerCategory.Infant &&
                passenger.category != PassengerCategory.Child &&
                age != null && age < 70
    }

    /**
     * Rebuilds everything that depends on the layout: the panel, the assigned seats, the locked
     * seats and the legend titles.
     */
    private fun processLayoutChange(previousState: ViewState, viewStateChange: SeatsLayoutChanged): ViewState {
        val layout = viewStateChange.seatsLayout
        val passenger = previousState.passenger
        // The panel follows the initial selection and not the current one, so a layout reload
        // after a click shows the initial seat again.
        val selectedSeatPanelState = if (passenger != null) {
            val initialSelection = initialSeatSelection
            if (initialSelection != null && initialSelection.isPurchased) {
                // seat already purchased, no seat panel
                null
            } else {
                if (initialSelection == null) {
                    createSelectSuggestionPanelState(passenger)
                } else {
                    createSelectedSeatPanelState(passenger, initialSelection)
                }
            }

        } else null

        // The initial selection is used only on the first layout; later layouts keep the user's
        // current choice.
        val selectedSeat = if (previousState.seatsLayout == null) initialSeatSelection else previousState.selectedSeat

        val adapterItems = mapAssignedSeatsToAdapterItems(selectedSeat, viewStateChange.selectedSeats, layout)
        // With no passenger known, no seats are locked.
        val lockedSeats = if (passenger != null) findLockedSeats(previousState.allowEmergencyExitSeatSelection, layout, passenger) else emptyList()
        val seatsStatusInfo = layout.seatsStatusInfo
        // For each status the first matching title is used; a missing status, or missing status
        // info, leaves that title null.
        val occupiedText = seatsStatusInfo?.firstOrNull { it.status == SeatStatus.Occupied }?.title
        val comfortAvailableText = seatsStatusInfo?.firstOrNull { it.status == SeatStatus.FreeComfort }?.title
        val freeAvailableText = seatsStatusInfo?.firstOrNull { it.status == SeatStatus.FreeStandard }?.title

        return previousState.copy(
            seatsLayout = layout,
            seatPanelState = selectedSeatPanelState,
            assignedSeatAdapterItems = adapterItems,
            lockedSeats = lockedSeats,
            selectedSeat = selectedSeat,
            occupiedSeatTitle = occupiedText,
            freeComfortSeatTitle = comfortAvailableText,
            freeStandardSeatTitle = freeAvailableText
        )
    }

    /**
     * Scans every cell from 0 to lastRow and 0 to lastColumn inclusive. A cell is locked when its
     * seat type byte is 0, it is not available for a child, it is not occupied, and this passenger
     * may not take emergency seats.
     */
    private fun findLockedSeats(allowEmergencyExitSeatSelection: Boolean, layout: SeatsLayout, passenger: Passenger): List<SeatPosition> {
        val disabledSeats = mutableListOf<SeatPosition>()
        for (row in 0..layout.lastRow) {
            for (column in 0..layout.lastColumn) {
                val forChild = layout.isAvailableForChild(row, column)
                // isEmergencySeatSelectable does not depend on the cell, so when it returns true
                // no cell is locked at all.
                if (layout.seatType(row, column) == 0.toByte()
                    && !forChild
                    && !isEmergencySeatSelectable(allowEmergencyExitSeatSelection, passenger)
                    && !layout.isOccupied(row, column)) {
                    disabledSeats += SeatPosition(row, column, layout.seatNumber(row, column),
                        layout.seatServiceId(row, column),
                        layout.seatPrice(row, column), layout.isComfortSeat(row, column),
                        layout.isEmergencySeat(row, column)
                    )
                }
            }
        }
        return disabledSeats
    }

    /**
     * Returns the seats of other passengers keyed by seat position, for drawing them on the map.
     */
    private fun mapAssignedSeatsToAdapterItems(
        selectedSeat: SeatSelectionData?,
        selectedSeats: Map<Passenger, SeatSelectionData>,
        layout: SeatsLayout
    ): Map<SeatPosition, SeatSelectionAdapter.PassengerInfo> {
        // Remove selected seats of the current passenger if any, we will display 'selectedSeat'
        // as it might be different from saved one
        val correctedSelectedSeats = if (selectedSeat != null
            && selectedSeats.containsValue(selectedSeat)) {
             selectedSeats.filter { it.key.serviceApplicabilityId != selectedSeat.passengerServiceId }
        } else selectedSeats
        // Each entry becomes a pair keyed by seat position; if two entries share a position, toMap
        // keeps the last one.
        return correctedSelectedSeats
            .map { (passenger, seat) ->
                createAdapterSeatItem(layout, passenger, seat)
            }.toMap()
    }

    /**
     * Shown when no seat is chosen yet: a prompt title, the passenger name and no price.
     */
    private fun createSelectSuggestionPanelState(passenger: Passenger): ViewState.SeatPanelState {
        return ViewState.SeatPanelState(
            title = resourceReader.getString(R.string.seat_selection_choose_place_label),
            subtitle = getPassengerName(passenger.fullName, null),
            iconDrawable = ru.utair.android.R.drawable.ic_seat_pick_round,
            priceText = null
        )
    }

    /**
     * A price above zero is formatted with the selection's currency; zero or less shows the
     * free-seat label.
     */
    private fun createSelectedSeatPanelState(passenger: Passenger, initialSelection: SeatSelectionData): ViewState.SeatPanelState {
        return ViewState.SeatPanelState(
            title = getPassengerName(passenger.fullName, null),
            subtitle = resourceReader.getString(R.string.seat_selection_choose_place_assigned, initialSelection.seatNumber),
            iconDrawable = ru.utair.android.R.drawable.ic_seat_pick_check_round,
            priceText = if (initialSelection.seatPrice > 0)
                formatPrice(initialSelection.seatPrice, initialSelection.currencyCode)
            else
                resourceReader.getString(R.string.seat_selection_free_place_label)
        )
    }

    /**
     * The calls here always pass a null infantName, so the adult name is returned as is.
     */
    private fun getPassengerName(adultFullName: String, infantName: String?): String {
        return if (infantName != null) {
            resourceReader.getString(R.string.seat_selection_choose_place_adult_and_infant,
                adultFullName, infantName
            )
        } else adultFullName
    }

    /**
     * A null error clears contentLoadingError, so a successful reload removes an earlier error
     * from the screen.
     */
    private fun processLceStateChange(previousState: ViewState, viewStateChange: LceStateChanged): ViewState {
        return previousState.copy(
            showProgressBar = viewStateChange.state.isLoading,
            contentLoadingError = viewStateChange.state.error?.let { errorDetailsExtractor.extractErrorDetails(it) },
            segment = viewStateChange.segment,
            allowEmergencyExitSeatSelection = viewStateChange.allowEmergencyExitSeatSelection,
            passenger = viewStateChange.passenger
        )
    }

    /**
     * The emergency-exit flag starts as true and holds until the first LceStateChanged replaces
     * it.
     */
    override fun createInitialState(): ViewState {
        return ViewState(
            showProgressBar = false,
            contentLoadingError = null,
            segment = null,
            passenger = null,
            seatsLayout = null,
            seatPanelState = null,
            assignedSeatAdapterItems = mapOf(),
            lockedSeats = listOf(),
            selectedSeat = null,
            savedSeat = null,
            showSeatSaveError = false,
            seatSelectErrorMessage = null,
            allowEmergencyExitSeatSelection = true,
            occupiedSeatTitle = null,
            freeComfortSeatTitle = null,
            freeStandardSeatTitle = null
        )
    }

}
