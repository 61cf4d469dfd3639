/*
 * Captures the full generic type BookingDataAdapter so Kodein can find its binding by type token.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter

internal class BookingPassengerRepositoryBindingBookingDataAdapterType : TypeReference<BookingDataAdapter>() {
}
