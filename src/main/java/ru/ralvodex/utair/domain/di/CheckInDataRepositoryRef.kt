/*
 * Runtime type token letting Kodein resolve CheckInDataRepository for CheckInInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository

internal class CheckInDataRepositoryRef : TypeReference<CheckInDataRepository> ()
