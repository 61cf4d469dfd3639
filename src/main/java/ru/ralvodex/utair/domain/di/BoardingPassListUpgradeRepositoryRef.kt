/*
 * Runtime type token letting Kodein resolve UpgradeRepository for
 * BoardingPassListInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.upgrade.UpgradeRepository

internal class BoardingPassListUpgradeRepositoryRef : TypeReference<UpgradeRepository> ()
