/*
 * Runtime type token letting Kodein resolve BoardingPassRepository for CheckInInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository

internal class CheckInBoardingPassRepositoryRef : TypeReference<BoardingPassRepository> ()
