/*
 * Kodein type token for UtairService, the third CheckInDataRepositoryImpl argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.network.services.UtairService

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_10Instance3Type: TypeReference<UtairService>()
