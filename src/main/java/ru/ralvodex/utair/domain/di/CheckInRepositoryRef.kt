/*
 * Runtime type token letting Kodein resolve CheckInRepository for CheckInInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.CheckInRepository

internal class CheckInRepositoryRef : TypeReference<CheckInRepository> ()
