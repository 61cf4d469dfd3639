/*
 * Kodein type token for FlowEventRepositoryImpl; the subclass keeps its type argument past
 * erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.main.FlowEventRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider7Type: TypeReference<FlowEventRepositoryImpl>()
