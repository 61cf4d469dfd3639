/*
 * Captures the OrderServiceDataAdapter type as a Kodein key for instance lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataAdapter

internal class OrderServiceDataAdapterType : TypeReference<OrderServiceDataAdapter>()
