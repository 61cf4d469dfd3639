/*
 * Result type token for the factory that gives a BookingFlightDataRepository for an order id.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository

internal class SeatSelectionByOrderFlightDataFactoryValueType
    : TypeReference<BookingFlightDataRepository>()
