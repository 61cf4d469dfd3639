/*
 * Kodein type token for BookingPassengerRepository, used by the order-free seat select passenger
 * list binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository

internal class SeatSelectPassengerListBookingPassengerRepositoryType
    : TypeReference<BookingPassengerRepository>()
