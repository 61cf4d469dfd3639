/*
 * Builds a SeatSelectPassengerListInteractorImpl from four untagged instance bindings, with no
 * order id, so each repository is whatever the container holds unkeyed. The arguments are
 * positional: seat scheme, passengers, service data, schedulers. This order must follow the
 * constructor and matches the per-order variant.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectPassengerListInteractorImpl

internal object SeatSelectPassengerListInteractorBinding : (NoArgBindingKodein) -> SeatSelectPassengerListInteractorImpl {

    override fun invoke(kodein: NoArgBindingKodein): SeatSelectPassengerListInteractorImpl {
        return SeatSelectPassengerListInteractorImpl(
            kodein.kodein.Instance(SeatSelectPassengerListSeatSchemeRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectPassengerListBookingPassengerRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectPassengerListBookingServiceDataRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectPassengerListAppSchedulersType(), null)
        )
    }
}
