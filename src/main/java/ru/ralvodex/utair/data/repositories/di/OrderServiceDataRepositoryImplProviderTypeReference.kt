/*
 * Holds the concrete OrderServiceDataRepositoryImpl type in a Kodein TypeReference subclass, so it
 * can be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataRepositoryImpl

internal class OrderServiceDataRepositoryImplProviderTypeReference : TypeReference<OrderServiceDataRepositoryImpl>()
