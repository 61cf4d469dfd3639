/*
 * Kodein type token for BookingServiceDataRepositoryImpl, the same type
 * RepositoriesModuleRefMultiton2Type captures.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.booking.services.BookingServiceDataRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleRefSingleton2Type: TypeReference<BookingServiceDataRepositoryImpl>()
