/*
 * Drives a debug screen that lists booking data grouped by order type. Booking data from the
 * interactor and the view's intents (group toggle, booking selection, filter text) are each mapped
 * to a PartialState. viewStateReducer then folds each PartialState into the previous ViewState.
 * Selecting a booking leaves the state unchanged and returns a routing action that hands the
 * chosen params back through the router.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import io.reactivex.Observable
import ru.ralvodex.utair.debugmodule_booking_data.mappers.toDisplayableItem
import ru.ralvodex.utair.domain.interactors.checkin.debug.DebugBookingDataInteractor
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import java.util.concurrent.TimeUnit

class DebugBookingDataPresenter(
    private val interactor: DebugBookingDataInteractor,
    private val router: DebugBookingData.Router
) : BaseUtairMviPresenter<DebugBookingData.View, DebugBookingData.ViewState, PartialState>() {


    /**
     * Starts loading as soon as the presenter is built; the results arrive later through
     * bookingDataChanges.
     */
    init {
        interactor.fetchBookingData()
    }

    /**
     * Starts with no booking data, no expanded groups and a null filter, so the first
     * BookingDataFetched takes the grouped path.
     */
    override fun createInitialState(): DebugBookingData.ViewState {
        return DebugBookingData.ViewState(
            emptyList(),
            emptyList(),
            emptySet(),
            null
        )
    }

    override fun createIntents(): List<Observable<out PartialState>> {
        // Filter text drops consecutive repeats and then waits for 150 ms of quiet, so typing "a"
        // and then "ab" quickly emits only "ab".
        return listOf(
            interactor.bookingDataChanges()
                .map(::BookingDataFetched),
            intent { it.groupExpandChangeIntent() }
                .map(::GroupExpandChanged),
            intent { it.bookingSelectedIntent() }
                .map(::BookingSelected),
            intent { it.setFilterIntent() }
                .distinctUntilChanged()
                .debounce(150, TimeUnit.MILLISECONDS)
                .map(::FilterUpdated)
        )
    }

    override fun viewStateReducer(
        previousState: DebugBookingData.ViewState,
        partialState: PartialState
    ): ViewIntentResult<DebugBookingData.ViewState> {
        val newState: DebugBookingData.ViewState = when (partialState) {
            is BookingDataFetched -> {
                previousState.copy(
                    bookingData = partialState.bookingData,
                    displayableItems = if (previousState.filter.isNullOrBlank()) {
                        // With no filter, the list is grouped by order type and shows rows only
                        // for the expanded groups.
                        getDisplayableItems(partialState.bookingData, previousState.expendedItems)
                    } else {
                        // With a filter, every booking becomes its own row built with the filter
                        // text, and no group headers are added.
                        partialState.bookingData.map { it.toDisplayableItem(previousState.filter) }
                    }
                )
            }
            is GroupExpandChanged -> {
                val newExpandedItems = getNewExpandedItems(partialState.orderType, previousState.expendedItems)
                // Rebuilds the grouped list whether or not a filter is set.
                previousState.copy(
                    expendedItems = newExpandedItems,
                    displayableItems = getDisplayableItems(previousState.bookingData, newExpandedItems)
                )
            }
            is BookingSelected -> {
                previousState
            }
            is FilterUpdated -> {
                // Passes the filter to the interactor; displayableItems changes only on a later
                // BookingDataFetched or GroupExpandChanged.
                interactor.setFilter(partialState.filter)
                previousState.copy(filter = partialState.filter)
            }
        }
        return ViewIntentResult(
            viewState = newState,
            routingAction = if (partialState is BookingSelected) {
                router.returnWithResult(partialState.params)
            } else {
                null
            }
        )
    }

    /**
     * groupBy keeps first-seen order, so order types [X, Y, X] with {X} expanded give [header X, X
     * row 1, X row 2, header Y].
     */
    private fun getDisplayableItems(
        from: List<DebugBookingFields>,
        expendedItemsGroupTitles: Set<String>
    ): List<DisplayableItem> {
        val displayableItems = mutableListOf<DisplayableItem>()
        val groupedByOrderType: Map<String, List<DebugBookingFields>> =
            from.groupBy { it.orderType }
        for ((key, value) in groupedByOrderType) {
            val expanded = expendedItemsGroupTitles.contains(key)
            displayableItems += DebugBookingData.BookingDataGroupItem(key, expanded)
            if (expanded) {
                displayableItems += value.map { it.toDisplayableItem(null) }
            }
        }
        return displayableItems
    }

    /**
     * Toggles one group: {A} with A gives {}, and {A} with B gives {A, B}.
     */
    private fun getNewExpandedItems(new: String, old: Set<String>): Set<String> {
        return if (old.contains(new)) {
            old - new
        } else {
            old + new
        }
    }
}
