/*
 * A second TypeReference subclass for BookingServiceDataRepository, which captures the same type
 * as the A class but is its own class.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository

internal class BookingServiceDataRepositoryBindTypeReferenceB : TypeReference<BookingServiceDataRepository>()
