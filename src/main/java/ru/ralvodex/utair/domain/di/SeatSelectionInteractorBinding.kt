/*
 * Builds a SeatSelectionInteractorImpl from five untagged instance bindings, with no order id
 * involved. The arguments are positional. Flight, passenger, service data, seat scheme and
 * schedulers must stay in the constructor's order, the same order the per-order variant uses.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractorImpl

internal object SeatSelectionInteractorBinding : (NoArgBindingKodein) -> SeatSelectionInteractorImpl {

    override fun invoke(kodein: NoArgBindingKodein): SeatSelectionInteractorImpl {
        return SeatSelectionInteractorImpl(
            kodein.kodein.Instance(SeatSelectionFlightDataRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectionBookingPassengerRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectionBookingServiceDataRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectionSeatSchemeRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectionAppSchedulersType(), null)
        )
    }
}
