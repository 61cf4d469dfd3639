/*
 * Extends Kodein's TypeReference to hold BookingFlightDataRepository as a type that can be read at
 * runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository

internal class BookingFlightDataRepositoryBindTypeReferenceA : TypeReference<BookingFlightDataRepository>()
