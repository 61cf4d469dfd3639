/*
 * Extends Kodein's TypeReference to carry BookingServiceDataRepository as a generic type that can
 * be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository

internal class BookingServiceDataRepositoryBindTypeReferenceA : TypeReference<BookingServiceDataRepository>()
