/*
 * Runtime type token keeping BoardingPassPersistenceImpl as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistenceImpl

internal class DataSourceStorageModuleProvider5 : TypeReference<BoardingPassPersistenceImpl>()
