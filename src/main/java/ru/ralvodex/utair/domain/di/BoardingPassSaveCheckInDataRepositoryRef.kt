/*
 * Runtime type token letting Kodein resolve CheckInDataRepository for
 * BoardingPassSaveInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository

internal class BoardingPassSaveCheckInDataRepositoryRef : TypeReference<CheckInDataRepository> ()
