/*
 * Kodein type token for BookingIdentityPersistence, the second CheckInDataRepositoryImpl
 * constructor argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistence

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_10Instance2Type: TypeReference<BookingIdentityPersistence>()
