/*
 * Kodein type token for BookingStatusRepositoryImpl; subclassing TypeReference keeps the argument
 * readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.asyncpayment.BookingStatusRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider25Type: TypeReference<BookingStatusRepositoryImpl>()
