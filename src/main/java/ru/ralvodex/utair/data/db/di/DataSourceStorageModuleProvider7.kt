/*
 * Runtime type token keeping BookingIdentityPersistenceImpl as a container key, despite erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistenceImpl

internal class DataSourceStorageModuleProvider7 : TypeReference<BookingIdentityPersistenceImpl>()
