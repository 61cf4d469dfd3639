/*
 * Result type token for the factory that returns a BookingPassengerRepository for an order id.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository

internal class SeatSelectionByOrderPassengerFactoryValueType
    : TypeReference<BookingPassengerRepository>()
