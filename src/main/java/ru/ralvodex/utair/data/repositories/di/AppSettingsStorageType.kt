/*
 * Captures the AppSettingsStorage type for Kodein lookups that survive generic type erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage

internal class AppSettingsStorageType : TypeReference<AppSettingsStorage>()
