/*
 * Type token that describes BoardingPassPersistence to Kodein through a TypeReference subclass,
 * for by-type lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence

internal class OrderRepositoryBindingBoardingPassPersistence : TypeReference<BoardingPassPersistence>()
