/*
 * Type token that lets Kodein resolve OrderPersistence by its full generic type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence

internal class PaymentPostProcessOrderPersistenceType : TypeReference<OrderPersistence>() {
}
