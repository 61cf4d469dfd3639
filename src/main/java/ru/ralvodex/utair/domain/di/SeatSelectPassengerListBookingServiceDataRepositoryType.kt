/*
 * Kodein type token for BookingServiceDataRepository, used by the order-free seat select passenger
 * list binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository

internal class SeatSelectPassengerListBookingServiceDataRepositoryType
    : TypeReference<BookingServiceDataRepository>()
