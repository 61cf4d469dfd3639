/*
 * Declares the contract for an MVI screen that lists passengers for seat selection across flight
 * segments. The view renders an immutable ViewState and emits user intents as Observables. Router
 * methods return deferred actions rather than navigating when called.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface SeatSelectPassengerList {

    data class ViewState(
        val showProgressBar: Boolean,
        val contentLoadingError: ErrorViewDesc?,
        val segments: List<SeatSelectSegment>,
        val passengers: List<Passenger>,
        val totalPrice: Float,
        val currencyCode: String,
        val showSelectionDisabledMessageForPassengerId: String?,
        val showTotalPricePanel: Boolean,
        val disabledSegmentClickedBefore: Boolean
    ) {
        // Resets progress, error and the one-off disabled-selection message
        fun clearTransientState(): ViewState {
            // copy leaves segments, passengers, price, currency and flags untouched, so only these
            // three fields change.
            return copy(
                showProgressBar = false,
                contentLoadingError = null,
                showSelectionDisabledMessageForPassengerId = null
            )
        }
    }

    /**
     * A passenger row for one segment, with seat nullable.
     */
    data class Passenger(
        val serviceApplicabilityId: String,
        val fullName: String,
        val seat: SeatSelectionData?,
        val segmentListIndex: Int,
        val isPlaceSelectionAvailable: Boolean
    )

    interface View : UtairMviView<ViewState> {
        /**
         * Each pair carries an applicability id and a segment, the same types routeToSeatSelection
         * takes first.
         */
        fun selectPlaceIntent(): Observable<Pair<String, ServiceSegment>>
        fun selectionDisableMessageCloseIntent(): Observable<Unit>
        fun saveSelectionIntent(): Observable<Unit>
    }

    interface Router {
        /**
         * Returns a function, so navigation runs only when the caller invokes it.
         */
        fun routeToSeatSelection(applicabilityId: String, segment: ServiceSegment, data: SeatSelectionData?): () -> Unit
        fun finishSelection(): () -> Unit
    }
}
