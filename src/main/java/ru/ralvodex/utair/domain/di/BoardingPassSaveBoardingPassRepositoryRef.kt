/*
 * Runtime type token letting Kodein resolve BoardingPassRepository for
 * BoardingPassSaveInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository

internal class BoardingPassSaveBoardingPassRepositoryRef : TypeReference<BoardingPassRepository> ()
