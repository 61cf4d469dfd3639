/*
 * Keeps the concrete UpgradeRepositoryImpl type readable at runtime through Kodein's
 * TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.upgrade.UpgradeRepositoryImpl

internal class UpgradeRepositoryImplProviderTypeReference : TypeReference<UpgradeRepositoryImpl>()
