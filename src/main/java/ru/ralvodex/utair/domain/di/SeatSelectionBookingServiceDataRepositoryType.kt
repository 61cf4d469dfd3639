/*
 * Type token that resolves BookingServiceDataRepository in the order-free seat selection binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository

internal class SeatSelectionBookingServiceDataRepositoryType
    : TypeReference<BookingServiceDataRepository>()
