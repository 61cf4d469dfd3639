/*
 * Builds a SeatSelectionInteractorImpl for one order. It calls three String-argument factories for
 * the flight, passenger and service data repositories. The seat scheme repository and the
 * schedulers come from instance bindings. Each factory is looked up again on every call before it
 * is invoked.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.BindingKodein
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractorImpl

// Flight, passenger and service data repositories are obtained per order id.
internal object SeatSelectionByOrderInteractorBinding
    : (BindingKodein, String) -> SeatSelectionInteractorImpl {

    // Passing the one orderId to all three factories keeps every repository on the same order. The
    // id is not checked here.
    override fun invoke(kodein: BindingKodein, orderId: String): SeatSelectionInteractorImpl {
        // The seat scheme repository comes fourth here, but first for the passenger list
        // interactor. Keep this order in line with this constructor.
        return SeatSelectionInteractorImpl(
            kodein.kodein.Factory(
                SeatSelectionByOrderFlightDataFactoryKeyType(),
                SeatSelectionByOrderFlightDataFactoryValueType(),
                null
            ).invoke(orderId),
            kodein.kodein.Factory(
                SeatSelectionByOrderPassengerFactoryKeyType(),
                SeatSelectionByOrderPassengerFactoryValueType(),
                null
            ).invoke(orderId),
            kodein.kodein.Factory(
                SeatSelectionByOrderServiceDataFactoryKeyType(),
                SeatSelectionByOrderServiceDataFactoryValueType(),
                null
            ).invoke(orderId),
            kodein.kodein.Instance(SeatSelectionByOrderSeatSchemeRepositoryType(), null),
            kodein.kodein.Instance(SeatSelectionByOrderAppSchedulersType(), null)
        )
    }
}
