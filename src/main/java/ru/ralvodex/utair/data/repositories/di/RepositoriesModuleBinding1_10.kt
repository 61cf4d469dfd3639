/*
 * Constructs CheckInDataRepositoryImpl for a Kodein binding from three untagged lookups, one per
 * Instance type token, passed in constructor order.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataRepositoryImpl

@Suppress("ClassName")
internal object RepositoriesModuleBinding1_10: (NoArgBindingKodein)->CheckInDataRepositoryImpl {
	override fun invoke(kodein: NoArgBindingKodein): CheckInDataRepositoryImpl {
		// Order is adapter, booking identity persistence, then UtairService; each invoke call
		// builds a new repository.
		return CheckInDataRepositoryImpl(kodein.kodein.Instance(RepositoriesModuleBinding1_10Instance1Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_10Instance2Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_10Instance3Type(),  null))
	}
}
