/*
 * Captures the UpgradePersistence type as a Kodein key for lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.upgrade.UpgradePersistence

internal class UpgradePersistenceType : TypeReference<UpgradePersistence>()
