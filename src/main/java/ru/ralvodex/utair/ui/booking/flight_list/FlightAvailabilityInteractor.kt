package ru.ralvodex.utair.ui.booking.flight_list

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class FlightAvailabilityInteractor(
        val dataCache: DataCache<BookingData>,
        appTaskScheduler: AppTaskScheduler
): BaseUtairRxCompletableInteractor<FlightAvailabilityInteractor.Params>(appTaskScheduler) {

    /**
     * The identity transformer runs the check on the subscriber's thread with no scheduler switch.
     */
    override val schedulingTransformer: CompletableTransformer = CompletableTransformer { it }

    override fun createCompletable(params: Params): Completable {
        // Completes without error when the forward flight is being chosen or no forward offer is
        // selected.
        return Completable.fromAction {
            val forwardOffer = dataCache.get().selectedForwardOffer
            // if we are currently choosing reverse flight and forward flight at current results offer exists
            if (!params.isForwardFlight && forwardOffer != null) {
                // if selected forward flight arrival time is after selected offer departure time
                // it is impossible to choose this offers series(flight overlap)
                if (params.selectedFlight.firstSegment.departureTime.isBefore(forwardOffer.flight.lastSegment.arrivalTime)) {
                    // For example, if the forward flight lands at 10:00, a return leaving at 09:30
                    // overlaps and one leaving at 10:30 is too close. One leaving at 11:00 passes,
                    // because isBefore is strict and an exact one-hour gap is allowed.
                    throw FlightsOverlapException()
                } else {
                    // if less than 1 hr between two flights
                    if (params.selectedFlight.firstSegment.departureTime.isBefore(forwardOffer.flight.lastSegment.arrivalTime.plusHours(1))) {
                        throw FlightsTooCloseException()
                    }
                }
            }
        }
    }

    data class Params(val selectedFlight: Flight, val isForwardFlight: Boolean)
}
