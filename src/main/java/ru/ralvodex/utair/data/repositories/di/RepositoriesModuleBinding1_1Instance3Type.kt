/*
 * Kodein type token for ResourceReader, the third PointRepositoryImpl argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.util.resources.ResourceReader

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_1Instance3Type: TypeReference<ResourceReader>()
