/*
 * Type token that lets Kodein resolve BoardingPassPersistence by its full generic type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence

internal class PaymentPostProcessBoardingPassPersistenceType : TypeReference<BoardingPassPersistence>() {
}
