/*
 * Kodein type token for AppSettingsStorage, the fourth and last PointRepositoryImpl argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_1Instance4Type: TypeReference<AppSettingsStorage>()
