/*
 * Captures BoardingPassRepository as a runtime generic type by extending Kodein's TypeReference
 * with it.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository

internal class BoardingPassRepositoryBindTypeReference : TypeReference<BoardingPassRepository>()
