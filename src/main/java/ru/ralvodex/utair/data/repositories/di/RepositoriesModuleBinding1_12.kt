/*
 * Builds SeatTutorialRepositoryImpl the same way RepositoriesModuleBinding1_11 does, through its
 * own type tokens for the same two dependency types.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.data.repositories.seats.SeatTutorialRepositoryImpl

@Suppress("ClassName")
internal object RepositoriesModuleBinding1_12: (NoArgBindingKodein)->SeatTutorialRepositoryImpl {
	override fun invoke(kodein: NoArgBindingKodein): SeatTutorialRepositoryImpl {
		// Both lookups are untagged and keyed by the same types, so they resolve to the same
		// bindings as the 1_11 factory.
		return SeatTutorialRepositoryImpl(kodein.kodein.Instance(RepositoriesModuleBinding1_12Instance1Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_12Instance2Type(),  null))
	}
}
