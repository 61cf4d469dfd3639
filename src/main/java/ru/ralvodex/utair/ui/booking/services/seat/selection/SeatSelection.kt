/*
 * Defines the seat selection screen's contract. The view exposes seat clicks and save requests as
 * RxJava Observable streams and renders one immutable ViewState. The router hands back navigation
 * actions as functions. ViewState holds the loaded segment, passenger and layout, the chosen and
 * saved seats, and progress and error flags that clearTransientState resets.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter

interface SeatSelection {

    interface View : UtairMviView<SeatSelection.ViewState> {
        fun seatClickIntent(): Observable<SeatPosition>

        fun seatSaveIntent(): Observable<SeatSelectionData>
    }

    interface Router {
        /**
         * Both methods return a () -> Unit, so calling them only yields the navigation action.
         * Navigation happens when that returned function is invoked.
         */
        fun routeToEmergencyExitInfoScreen(): () -> Unit

        fun finishSelection(): () -> Unit
    }

    data class ViewState(
            val showProgressBar: Boolean,
            val contentLoadingError: ErrorViewDesc?,
            val segment: Segment?,
            val passenger: Passenger?,
            val seatsLayout: SeatsLayout?,
            val seatPanelState: SeatPanelState?,
            val assignedSeatAdapterItems: Map<SeatPosition, SeatSelectionAdapter.PassengerInfo>,
            val lockedSeats: List<SeatPosition>,
            val selectedSeat: SeatSelectionData?,
            val savedSeat: SeatSelectionData?,
            val showSeatSaveError: Boolean,
            val seatSelectErrorMessage: String?,
            val allowEmergencyExitSeatSelection: Boolean,
            val occupiedSeatTitle: String?,
            val freeComfortSeatTitle: String?,
            val freeStandardSeatTitle: String?
    ) {
        data class SeatPanelState(
                val title: String,
                val subtitle: String,
                val iconDrawable: Int,
                val priceText: String?
        )

        /**
         * Returns a copy with the progress bar hidden and all three error fields cleared, keeping
         * every loaded and selected field. One-off signals therefore don't carry into a state
         * derived from this one.
         */
        fun clearTransientState(): ViewState {
            return copy(
                    showProgressBar = false,
                    contentLoadingError = null,
                    showSeatSaveError = false,
                    seatSelectErrorMessage = null
            )
        }
    }
}
