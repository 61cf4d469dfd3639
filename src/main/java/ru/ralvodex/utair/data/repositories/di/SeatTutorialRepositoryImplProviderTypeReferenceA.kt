/*
 * Holds the concrete SeatTutorialRepositoryImpl type in a Kodein TypeReference subclass, so it can
 * be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.seats.SeatTutorialRepositoryImpl

internal class SeatTutorialRepositoryImplProviderTypeReferenceA : TypeReference<SeatTutorialRepositoryImpl>()
