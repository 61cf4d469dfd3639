/*
 * Factory body for OrderFlightDataRepositoryImpl that takes the order id as the binding argument,
 * so each call builds a new repository for that id, while the OrderPersistence comes from the
 * untagged container binding.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.data.repositories.booking.flight.OrderFlightDataRepositoryImpl

internal object OrderFlightDataRepositoryBinding
    : (BindingKodein, String) -> OrderFlightDataRepositoryImpl {

    override fun invoke(bindingKodein: BindingKodein, orderId: String): OrderFlightDataRepositoryImpl {
        return OrderFlightDataRepositoryImpl(
            orderId,
            with(bindingKodein) {
                kodein.Instance(OrderPersistenceType(), null)
            }
        )
    }
}
