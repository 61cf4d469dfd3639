/*
 * A second TypeReference subclass for SeatTutorialRepositoryImpl, which captures the same type as
 * the A class but is a separate class.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.seats.SeatTutorialRepositoryImpl

internal class SeatTutorialRepositoryImplProviderTypeReferenceB : TypeReference<SeatTutorialRepositoryImpl>()
