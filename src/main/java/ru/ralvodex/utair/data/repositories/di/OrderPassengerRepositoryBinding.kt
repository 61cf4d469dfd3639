/*
 * Factory binding for OrderPassengerRepositoryImpl. It passes the caller-supplied order id
 * straight to the constructor and resolves OrderPersistence from the container, untagged.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.data.repositories.booking.passengers.OrderPassengerRepositoryImpl

internal class OrderPassengerRepositoryBinding : (BindingKodein, String) -> OrderPassengerRepositoryImpl {
    override fun invoke(kodein: BindingKodein, orderId: String): OrderPassengerRepositoryImpl {
        // The order id only reaches the repository; it plays no part in choosing the persistence
        // instance.
        return OrderPassengerRepositoryImpl(orderId, kodein.kodein.Instance(OrderPassengerRepositoryBindingOrderPersistenceType(), null))
    }
}
