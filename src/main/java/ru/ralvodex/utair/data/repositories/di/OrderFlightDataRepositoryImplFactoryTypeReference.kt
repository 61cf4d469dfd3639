/*
 * Captures the concrete OrderFlightDataRepositoryImpl type through Kodein's TypeReference, so that
 * it can be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.flight.OrderFlightDataRepositoryImpl

internal class OrderFlightDataRepositoryImplFactoryTypeReference : TypeReference<OrderFlightDataRepositoryImpl>()
