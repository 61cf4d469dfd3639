/*
 * Kodein type token for BookingServiceDataRepositoryImpl; subclassing TypeReference keeps the
 * argument readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.booking.services.BookingServiceDataRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleRefMultiton2Type: TypeReference<BookingServiceDataRepositoryImpl>()
