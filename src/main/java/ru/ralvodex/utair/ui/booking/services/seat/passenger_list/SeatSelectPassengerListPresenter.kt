/*
 * Runs the seat-selection passenger list as an MVI screen. Interactor streams for the list, seat
 * selections and loading state are each mapped to a PartialState. View intents for place taps,
 * saving and closing the disabled message are mapped the same way. viewStateReducer folds each
 * PartialState into a new ViewState and separately picks a route action, returning both in a
 * ViewIntentResult. List changes rebuild the passenger rows while keeping seats already known,
 * selection changes patch seats into those rows and recompute the unpaid total, and analytics are
 * logged inside these reducer steps.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectPassengerListInteractor
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectSegment
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerList.View
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerList.ViewState
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import timber.log.Timber

/**
 * Returns -1 when no row has both the selection's segmentListIndex and its passengerServiceId.
 */
private fun indexOfFirstBySelection(list: List<SeatSelectPassengerList.Passenger>, data: SeatSelectionData): Int {
    return list.indexOfFirst {
        it.segmentListIndex == data.segmentListIndex
                && it.serviceApplicabilityId == data.passengerServiceId
    }
}

/**
 * Infants get isPlaceSelectionAvailable false and every other category true; seat is the selection
 * carried over from the previous state, or null.
 */
private fun Passenger.toUiModel(segmentListIndex: Int, data: SeatSelectionData?)
        = SeatSelectPassengerList.Passenger(
            serviceApplicabilityId = serviceApplicabilityId,
            fullName = fullName,
            seat = data,
            segmentListIndex = segmentListIndex,
            isPlaceSelectionAvailable = category != PassengerCategory.Infant)

class SeatSelectPassengerListPresenter(
    private val interactor: SeatSelectPassengerListInteractor,
    private val router: SeatSelectPassengerList.Router,
    private val analyticsAdapter: ServiceAnalyticsAdapter,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<SeatSelectPassengerList.View, ViewState, PartialState>(
    true
) {
    override fun createIntents(): List<Observable<out PartialState>> {
        // Interactor streams and view intents are all mapped to PartialState here; the returned
        // list is every input the reducer receives.
        val listChanges = intent { createListChangesIntent() }
        val selectionChanges = intent { createSelectionChangeIntent() }
        val lceStateChanges = intent { createLceStateChangesIntent() }

        val placeSelections = intent(View::selectPlaceIntent)
            .map { (passengerServiceId, serviceSegment) ->
                PlaceSelectRequested(passengerServiceId, serviceSegment)
            }

        val saveSelection = intent(View::saveSelectionIntent)
            .map { SelectionSaveRequested() }

        val dismissDisableMessage = intent(View::selectionDisableMessageCloseIntent)
            .map { SelectionDisabledMessageClosed() }

        return listOf(
            lceStateChanges,
            listChanges,
            selectionChanges,
            placeSelections,
            saveSelection,
            dismissDisableMessage
        )
    }

    private fun createListChangesIntent(): Observable<PartialState> {
        return interactor.listChanges()
            .map(::ListChanged)
    }

    private fun createSelectionChangeIntent(): Observable<PartialState> {
        return interactor.seatSelectionChanges()
            .map(::SelectionChanged)
    }

    private fun createLceStateChangesIntent(): Observable<PartialState> {
        return interactor.lceStateChanges()
            .map(::LceStateChanged)
    }

    // Arguments are positional, so their order must match the ViewState constructor.
    override fun createInitialState() = ViewState(
        false,
        null,
        emptyList(),
        emptyList(),
        0f,
        "\u0420\u0423\u0411",
        null,
        false,
        false
    )

    override fun viewStateReducer(
        previousState: ViewState,
        partialState: PartialState
    ): ViewIntentResult<ViewState> {
        Timber.d("reducing view state $partialState")
        val newState = when (partialState) {
            is ListChanged -> {
                processListChange(previousState, partialState.data)
            }
            is SelectionChanged -> {
                processSelectionChange(previousState, partialState.selection)
            }
            is LceStateChanged -> {
                processLceStateChange(previousState, partialState.state)
            }
            is PlaceSelectRequested -> {
                processSelectionRequest(previousState, partialState)
            }
            is SelectionDisabledMessageClosed -> {
                previousState.copy(
                    // reset message show state
                    showSelectionDisabledMessageForPassengerId = null
                )
            }
            is SelectionSaveRequested -> {
                // the state is not changed, only routing happens
                previousState
            }
        }

        // side effects like view actions handled here
        val routeAction = when {
            partialState is PlaceSelectRequested -> {
                // if show message is on, we clicked on disabled service, don't show fragment
                if (newState.showSelectionDisabledMessageForPassengerId == null) {
                    // previousState is used for routing, and its passengers equal newState's
                    // because processSelectionRequest changes only message fields. A message left
                    // open from an earlier tap also blocks routing until
                    // SelectionDisabledMessageClosed clears it.
                    routeToSeatSelection(
                        state = previousState,
                        passengerServiceId = partialState.passengerServiceId,
                        serviceSegment = partialState.serviceSegment
                    )
                } else null
            }
            partialState is SelectionSaveRequested -> {
                // Whatever finishSelection returns becomes the route action, paired with the
                // unchanged state.
                router.finishSelection()
            }
            else -> null
        }
        return ViewIntentResult(newState, routeAction)
    }

    private fun routeToSeatSelection(
        state: ViewState,
        passengerServiceId: String,
        serviceSegment: ServiceSegment
    ): (() -> Unit)? {
        // A row is identified by serviceApplicabilityId and segmentListIndex together, as in
        // indexOfFirstBySelection.
        val passenger = state.passengers
            .firstOrNull { passenger ->
                passenger.serviceApplicabilityId == passengerServiceId &&
                        passenger.segmentListIndex == serviceSegment.segmentListIndex
            }
        val selection = passenger?.seat
        // When no row matches, selection is null and the route is still returned.
        val routeAction = router.routeToSeatSelection(passengerServiceId, serviceSegment, selection)
        return if (selection != null && selection.seatNumber.isEmpty()) {
            // a selection without a seat number is not routed
            null
        } else routeAction
    }

    /**
     * Merge selections to current state
     */
    private fun processListChange(
        state: ViewState,
        data: Map<SeatSelectSegment, List<Passenger>>
    ): ViewState {
        // Segment order, and so row order, follows the map's key iteration order, and rows of one
        // segment stay adjacent after flatten.
        val segments = data.keys.toList()
        val passengers = segments
            .map { segment ->
                val segmentListIndex = segment.segmentListIndex
                // The non-null assertion cannot fail because every key comes from data itself.
                data[segment]!!.map { passenger ->
                    // find the place selection for this passenger, if any
                    val selection = state.passengers
                        .firstOrNull { stateModel ->
                            stateModel.segmentListIndex == segmentListIndex &&
                                    stateModel.serviceApplicabilityId == passenger.serviceApplicabilityId
                        }
                        ?.seat
                    // Example: if the old state had passenger A on segment 1 with a seat, the
                    // rebuilt row for A on segment 1 keeps that seat; a row for A on a segment
                    // absent from the old state gets null.
                    passenger.toUiModel(segmentListIndex, selection)
                }
            }
            .flatten()

        // Analytics are logged on every list change, not only the first.
        logSegmentListAnalytics(segments, passengers)

        return state.copy(
            segments = segments,
            passengers = passengers
        )
    }

    private fun logSegmentListAnalytics(
        segments: List<SeatSelectSegment>,
        passengers: List<SeatSelectPassengerList.Passenger>
    ) {
        val passengersWithPlaceAvailableCount = passengers
            .count { it.isPlaceSelectionAvailable }
        analyticsAdapter.logAnalyticsSeatSelectionAvailability(passengersWithPlaceAvailableCount)
        // logged once if any of the segments has selection disabled
        if (segments.any { !it.isSelectionAvailable }) {
            analyticsAdapter.logAnalyticsDisabledServiceSegmentShown(ServicesSelection.ServiceType.SeatBooking)
        }
    }

    // Seats are patched into the existing rows by id and segment index, and the total price and
    // panel flag are recomputed from all rows.
    private fun processSelectionChange(
        state: ViewState,
        selection: Map<String, List<SeatSelectionData>>
    ): ViewState {
        // The map keys are ignored; every selection in every list is applied on its own.
        val selectionsByPassenger = selection.values.flatten()
        val newPassengerList = state.passengers.toMutableList()
        for (placeSelection in selectionsByPassenger) {
            // Indexes come from state.passengers, but newPassengerList is a copy in the same
            // order, so one index fits both; if two selections hit the same row, the later one
            // wins.
            val selectionIndex = indexOfFirstBySelection(state.passengers, placeSelection)
            if (selectionIndex != -1) {
                val oldPassengerInfo = state.passengers[selectionIndex]
                val newPassengerInfo = oldPassengerInfo.copy(seat = placeSelection)
                newPassengerList[selectionIndex] = newPassengerInfo
            } else {
                throwInDebug(
                    IllegalStateException(
                        "passenger id=${placeSelection.passengerServiceId} not found" +
                                " on segmentListIndex=${placeSelection.segmentListIndex}"
                    ),
                    state
                )
            }
        }
        // Example: unpurchased seats at 500f and 300f, a purchased seat at 200f and a row without
        // a seat give 800f, the seatless row adding 0f.
        val unpurchasedSeatsTotalPrice = newPassengerList
            .filter { it.seat?.isPurchased != true }
            .fold(0f) { sum, uiModel ->
                sum + (uiModel.seat?.seatPrice ?: 0f)
            }
        // Rows with no seat do not count here because null is not false, so a list of only
        // seatless rows hides the panel.
        val hasUnpurchasedSeats =
            newPassengerList.any { it.seat?.isPurchased == false }
        return state.copy(
            passengers = newPassengerList,
            totalPrice = unpurchasedSeatsTotalPrice,
            showTotalPricePanel = hasUnpurchasedSeats
        )
    }

    // A null error gives a null contentLoadingError; otherwise the extractor's details are stored.
    private fun processLceStateChange(state: ViewState, newState: LceState<Unit>): ViewState =
        state
            // drop one-shot render state
            .clearTransientState()
            .copy(
                showProgressBar = newState.isLoading,
                contentLoadingError = newState.error?.let {
                    errorDetailsExtractor.extractErrorDetails(it)
                }
            )

    private fun processSelectionRequest(
        state: ViewState,
        action: PlaceSelectRequested
    ): ViewState {
        val segmentIndex = action.serviceSegment.segmentListIndex
        // A segment missing from state.segments is treated as available, so the state is unchanged
        // and routing goes ahead.
        val segment = state.segments
            .firstOrNull { segment ->
                segment.segmentListIndex == segmentIndex
            }
        return if (segment != null && !segment.isSelectionAvailable) {
            // The first-tap event is logged only once, because the flag set below stays true in
            // every later copy of the state.
            if (!state.disabledSegmentClickedBefore) {
                analyticsAdapter.logAnalyticsDisabledServiceFirstTap(ServicesSelection.ServiceType.SeatBooking)
            }
            state.copy(
                showSelectionDisabledMessageForPassengerId = action.passengerServiceId,
                disabledSegmentClickedBefore = true
            )
        } else {
            // selection is available, routing is done in viewStateReducer
            state
        }
    }
}
