/*
 * Captures the OrderPersistence type as a Kodein key for instance lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence

internal class OrderPersistenceType : TypeReference<OrderPersistence>()
