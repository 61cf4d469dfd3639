/*
 * Result type token for the factory that returns a BookingServiceDataRepository for an order.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository

internal class SeatSelectionByOrderServiceDataFactoryValueType
    : TypeReference<BookingServiceDataRepository>()
