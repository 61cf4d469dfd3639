/*
 * Type token for OrderPersistence, resolved by the order-keyed passenger repository binding.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence

internal class OrderPassengerRepositoryBindingOrderPersistenceType : TypeReference<OrderPersistence>() {
}
