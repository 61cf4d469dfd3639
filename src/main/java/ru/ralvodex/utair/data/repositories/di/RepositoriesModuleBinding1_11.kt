/*
 * Constructs SeatTutorialRepositoryImpl from two untagged lookups: the comfort-seat tutorial
 * persistence, then the skip-seat-selection-warning persistence.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.data.repositories.seats.SeatTutorialRepositoryImpl

@Suppress("ClassName")
internal object RepositoriesModuleBinding1_11: (NoArgBindingKodein)->SeatTutorialRepositoryImpl {
	override fun invoke(kodein: NoArgBindingKodein): SeatTutorialRepositoryImpl {
		// Each invoke builds a fresh instance, so whether callers share one depends on how this
		// factory is registered.
		return SeatTutorialRepositoryImpl(kodein.kodein.Instance(RepositoriesModuleBinding1_11Instance1Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_11Instance2Type(),  null))
	}
}
