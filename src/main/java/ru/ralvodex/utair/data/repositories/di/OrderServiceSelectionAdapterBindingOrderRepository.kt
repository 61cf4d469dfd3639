/*
 * Type token that describes OrderRepository to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository

internal class OrderServiceSelectionAdapterBindingOrderRepository : TypeReference<OrderRepository>()
