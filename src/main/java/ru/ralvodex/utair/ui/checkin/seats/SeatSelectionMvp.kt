/*
 * Defines the contract between the seat selection presenter and the rest of the screen. The
 * presenter sends content, seat state, panel text, button state, messages and the comfort seat
 * tutorial request through ViewV2, which SeatSelectionController implements. It moves to other
 * screens through Router. ViewV2 extends the loading, content and error view for
 * SeatSelectionPMv2. showExtendedLoadingState adds the loading state with city names and flight
 * tabs.
 */
package ru.ralvodex.utair.ui.checkin.seats

import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.seats.models.ComfortSeatTypeUM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionLoaderPM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionPMv2
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface SeatSelectionMvp {

    interface ViewV2 : MvpLceView<SeatSelectionPMv2> {
        /**
         * Assigned seats are keyed by passenger; the controller reverses this map into
         * seat-to-passenger form for its adapter.
         */
        fun setAssignedSeats(map: Map<BookingSearchResponse.Passenger, SeatPosition>)

        fun setSelectedSeat(seat: SeatPosition?)
        fun setLockedSeats(occupiedSeats: List<SeatPosition>)
        fun updateLegend(
                isCut: Boolean,
                closeLabel: String?,
                emergencyLabel: String?,
                comfortLabel: String?
        )

        fun updateSkipSeatSelectionButton(showSkipSeatSelectionButton: Boolean)
        /**
         * Despite the parameter names, the controller uses the Int as a string resource id and the
         * Boolean as visibility.
         */
        fun updateContinueButton(selectedSeatsAmount: Int, selectedSeatsAllowed: Boolean)

        fun updateSeatPanel(
                passengerName: String,
                seatNumber: String?,
                price: Float,
                isEdit: Boolean,
                infantName: String?
        )

        fun hideSeatPanel()
        fun clearSeatSelectionHighlight()
        fun showEmergencySeatNotAvailableMessage()
        fun showMoneyWillNotBeReturnedMessage()
        fun showSeatNotAvailablePrepaidMessage()
        fun showTemporarilySeatNotAvailablePrepaidMessage()
        fun showSkipSeatSelectionWarning()
        fun showSegmentDetails(segment: BookingSearchResponse.Segment)
        fun showComfortSeatTutorial(seat: SeatPosition)
        fun showExtendedLoadingState(data: SeatSelectionLoaderPM)
    }

    /**
     * Covers navigation after seat selection: the check-in status screen with requested services
     * and flight numbers, the description of a single seat with its price and comfort type, seat
     * selection for another segment, the main screen and a screen for failed service requests.
     */
    interface Router : BaseRouter {
        fun openCheckInStatusScreen(requestedServices: Set<String>, segmentsFlightNumbers: List<String>)
        fun openSeatDescriptionScreen(
                seatNumber: String,
                seatPrice: Float,
                comfortSeatType: ComfortSeatTypeUM,
                isPaidSeat: Boolean
        )
        fun openSeatSelection(currentSegmentId: String)

        fun routeToMainScreen()
        fun routeToServicesReceivingFailedScreen()
    }
}
