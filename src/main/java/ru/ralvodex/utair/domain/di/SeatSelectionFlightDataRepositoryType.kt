/*
 * Type token for the untagged BookingFlightDataRepository used by the order-free seat selection
 * binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository

internal class SeatSelectionFlightDataRepositoryType
    : TypeReference<BookingFlightDataRepository>()
