/*
 * Builds a SeatSelectPassengerListInteractorImpl for a single order. The seat scheme repository
 * and the schedulers come from untagged instance bindings. Two factories, each taking a String
 * argument, are looked up and called with that order.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.BindingKodein
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectPassengerListInteractorImpl

// Passenger and service data repositories are obtained per order id.
internal object SeatSelectPassengerListByOrderInteractorBinding
    : (BindingKodein, String) -> SeatSelectPassengerListInteractorImpl {

    // Both factories receive the same orderId, so both repositories describe one order. The id is
    // passed on here without any check.
    override fun invoke(kodein: BindingKodein, orderId: String): SeatSelectPassengerListInteractorImpl {
        // The arguments are positional and follow the constructor: seat scheme, passengers,
        // service data, schedulers.
        return SeatSelectPassengerListInteractorImpl(
            kodein.kodein.Instance(SeatSelectPassengerListByOrderSeatSchemeRepositoryType(), null),
            kodein.kodein.Factory(
                SeatSelectPassengerListByOrderPassengerFactoryKeyType(),
                SeatSelectPassengerListByOrderPassengerFactoryValueType(),
                null
            ).invoke(orderId),
            kodein.kodein.Factory(
                SeatSelectPassengerListByOrderServiceDataFactoryKeyType(),
                SeatSelectPassengerListByOrderServiceDataFactoryValueType(),
                null
            ).invoke(orderId),
            kodein.kodein.Instance(SeatSelectPassengerListByOrderAppSchedulersType(), null)
        )
    }
}
