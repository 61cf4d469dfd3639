/*
 * Captures the concrete BookingPassengerRepositoryImpl class in a Kodein TypeReference, which
 * keeps the type past erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.passengers.BookingPassengerRepositoryImpl

internal class BookingPassengerRepositoryImplProviderTypeReference : TypeReference<BookingPassengerRepositoryImpl>()
