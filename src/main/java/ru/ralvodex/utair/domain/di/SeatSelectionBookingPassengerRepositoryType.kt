/*
 * Type token that resolves BookingPassengerRepository in the order-free seat selection binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository

internal class SeatSelectionBookingPassengerRepositoryType
    : TypeReference<BookingPassengerRepository>()
