/*
 * Runtime type token keeping CheckInSegmentPersistenceImpl as a container key, despite erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.checkin.segment.CheckInSegmentPersistenceImpl

internal class DataSourceStorageModuleProvider9 : TypeReference<CheckInSegmentPersistenceImpl>()
