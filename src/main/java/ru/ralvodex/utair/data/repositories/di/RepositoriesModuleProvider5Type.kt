/*
 * Kodein type token for BoardingPassRepositoryImpl; subclassing TypeReference keeps the argument
 * readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.boardingpasses.BoardingPassRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider5Type: TypeReference<BoardingPassRepositoryImpl>()
