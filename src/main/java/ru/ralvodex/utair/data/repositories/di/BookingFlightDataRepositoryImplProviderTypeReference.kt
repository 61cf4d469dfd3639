/*
 * Captures the concrete BookingFlightDataRepositoryImpl, not its contract, in a Kodein
 * TypeReference that can be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.flight.BookingFlightDataRepositoryImpl

internal class BookingFlightDataRepositoryImplProviderTypeReference : TypeReference<BookingFlightDataRepositoryImpl>()
