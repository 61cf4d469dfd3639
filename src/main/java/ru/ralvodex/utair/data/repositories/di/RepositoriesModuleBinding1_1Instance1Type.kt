/*
 * Kodein type token for DictionaryService, the first PointRepositoryImpl argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.network.services.DictionaryService

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_1Instance1Type: TypeReference<DictionaryService>()
