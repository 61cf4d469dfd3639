/*
 * Type token that describes OrderPersistence to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence

internal class OrderRepositoryBindingOrderPersistence : TypeReference<OrderPersistence>()
