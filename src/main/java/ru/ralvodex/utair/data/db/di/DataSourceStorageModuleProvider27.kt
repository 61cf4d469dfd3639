/*
 * Runtime type token keeping ComfortSeatTutorialPersistenceImpl as a container key, despite
 * erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistenceImpl

internal class DataSourceStorageModuleProvider27 : TypeReference<ComfortSeatTutorialPersistenceImpl>()
