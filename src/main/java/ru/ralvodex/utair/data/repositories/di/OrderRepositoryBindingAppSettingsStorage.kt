/*
 * Type token that describes AppSettingsStorage to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage

internal class OrderRepositoryBindingAppSettingsStorage : TypeReference<AppSettingsStorage>()
